package app.tve.login;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import install.InstallIn;

import internal.GeneratedComponent;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginProvidersFragment.class
)
@GeneratedComponent
@InstallIn(ComponentBuilderModule.class)
public interface LoginProvidersFragmentComponent {
    /**
     * Called once from LoginProvidersFragmentBase.inject(); the installed component fills the
     * fragment's injected fields.
     */
    void injectFragment(TveIntegratedLoginProvidersFragment fragment);
}
