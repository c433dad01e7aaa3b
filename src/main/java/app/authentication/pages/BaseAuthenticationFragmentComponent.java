package app.authentication.pages;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the fragment component that injects BaseAuthenticationFragment fields; called from BaseAuthenticationFragmentBase.inject().
 */
@OriginatingElement(topLevelClass = BaseAuthenticationFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BaseAuthenticationFragmentComponent {
  void injectBaseAuthenticationFragment(BaseAuthenticationFragment fragment);
}
