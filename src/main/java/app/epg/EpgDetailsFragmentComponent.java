package app.epg;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.epg.EpgDetailsFragment;

/**
 * Entry point in the fragment component that injects EpgDetailsFragment fields; called from BaseFragment.inject().
 */
@OriginatingElement(topLevelClass = EpgDetailsFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EpgDetailsFragmentComponent {
  void injectEpgDetailsFragment(EpgDetailsFragment fragment);
}
