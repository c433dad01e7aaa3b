package app.epg;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.downloads.DownloadsFragment;

/**
 * Entry point in the fragment component that injects DownloadsFragment fields; called from BaseFragment.inject().
 */
@OriginatingElement(topLevelClass = DownloadsFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DownloadsFragmentComponent {
  void injectDownloadsFragment(DownloadsFragment fragment);
}
