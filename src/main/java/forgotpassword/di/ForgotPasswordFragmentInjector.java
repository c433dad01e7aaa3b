/*
 * Entry point in the fragment component whose one method fills a ForgotPasswordFragment; the
 * fragment's component is cast to this type to reach it.
 */
package forgotpassword.di;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordFragment;

@OriginatingElement(topLevelClass = ForgotPasswordFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ForgotPasswordFragmentInjector {
  void inject(ForgotPasswordFragment fragment);
}
