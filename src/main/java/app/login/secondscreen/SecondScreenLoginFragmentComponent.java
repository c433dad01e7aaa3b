package app.login.secondscreen;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment;

/**
 * Injection entry point for the second screen login fragment.
 */
@hi.a_2(topLevelClass = SecondScreenLoginFragment.class)
@ji.e_2
@th.e_2(vh.c_2.class)
public interface SecondScreenLoginFragmentComponent {
    void inject(SecondScreenLoginFragment secondScreenLoginFragment);
}
