package app.tve.login;

import codegen.OriginatingElement;

import components.ComponentBuilderModule;

import install.InstallIn;

import internal.GeneratedComponent;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginTabsFragment.class
)
@GeneratedComponent
@InstallIn(ComponentBuilderModule.class)
public interface LoginTabsFragmentComponent {
    /**
     * Called once from LoginTabsFragmentBase.inject(); the installed component fills the
     * fragment's injected fields.
     */
    void injectFragment(TveIntegratedLoginTabsFragment fragment);
}
