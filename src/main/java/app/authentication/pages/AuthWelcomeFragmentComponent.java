package app.authentication.pages;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import tv.accedo.one.app.authentication.pages.AuthWelcomeFragment;

/**
 * Entry point in the fragment component that injects AuthWelcomeFragment fields; called from AuthWelcomeFragmentBase.inject().
 */
@OriginatingElement(topLevelClass = AuthWelcomeFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AuthWelcomeFragmentComponent {
  void injectAuthWelcomeFragment(AuthWelcomeFragment fragment);
}
