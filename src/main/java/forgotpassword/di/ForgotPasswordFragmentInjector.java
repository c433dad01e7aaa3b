package forgotpassword.di;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import generated.GeneratedComponent;

import install.ComponentModulesMarker;

import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordFragment;

/**
 * The generated component implements this interface, and inject fills the fragment's injected
 * members.
 */
@OriginatingElement(topLevelClass = ForgotPasswordFragment.class)
@GeneratedComponent
@ComponentModulesMarker(ComponentBuilderModule.class)
public interface ForgotPasswordFragmentInjector {
  void inject(ForgotPasswordFragment fragment);
}
