package app.base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.user.UserAssetsFragment;

/**
 * Entry point in the fragment component that injects UserAssetsFragment fields; called from BaseFragment.inject().
 */
@OriginatingElement(topLevelClass = UserAssetsFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UserAssetsFragmentComponent {
  void injectUserAssetsFragment(UserAssetsFragment fragment);
}
