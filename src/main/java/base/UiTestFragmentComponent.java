package base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.uitest.UiTestFragment;

/**
 * Entry point in the fragment component that injects UiTestFragment fields; called from BaseFragment.inject().
 */
@OriginatingElement(topLevelClass = UiTestFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UiTestFragmentComponent {
  void injectUiTestFragment(UiTestFragment fragment);
}
