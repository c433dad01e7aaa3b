/*
 * Hilt entry point, installed in the fragment component, through which the generated base class
 * injects the second screen login fragment.
 */
package app.login.secondscreen;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = SecondScreenLoginFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface SecondScreenLoginFragmentComponent {
    void inject(SecondScreenLoginFragment secondScreenLoginFragment);
}
