/*
 * Hilt entry point in FragmentComponent. LoginTabsFragmentBase casts its component to this
 * interface and calls injectFragment when the fragment attaches.
 */
package app.tve.login;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.InstallIn;

import dagger.hilt.internal.GeneratedEntryPoint;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginTabsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginTabsFragmentComponent {
    void injectFragment(TveIntegratedLoginTabsFragment fragment);
}
