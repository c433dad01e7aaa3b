package app.epg;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.epg.EpgFragment;

/**
 * Entry point in the fragment component that injects EpgFragment fields; called from BaseFragment.inject().
 */
@OriginatingElement(topLevelClass = EpgFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EpgFragmentComponent {
  void injectEpgFragment(EpgFragment fragment);
}
