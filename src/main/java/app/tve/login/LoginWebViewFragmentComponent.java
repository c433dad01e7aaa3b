package app.tve.login;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import install.InstallIn;

import internal.GeneratedComponent;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginWebViewFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginWebViewFragment.class
)
@GeneratedComponent
@InstallIn(ComponentBuilderModule.class)
public interface LoginWebViewFragmentComponent {
    /**
     * Called once from LoginWebViewFragmentBase.inject(); the installed component fills the
     * fragment's injected fields.
     */
    void injectFragment(TveIntegratedLoginWebViewFragment fragment);
}
