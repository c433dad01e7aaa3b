/*
 * Hilt entry point in FragmentComponent. LoginWebViewFragmentBase casts its component to this
 * interface and calls injectFragment during attach.
 */
package app.tve.login;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.InstallIn;

import dagger.hilt.internal.GeneratedEntryPoint;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginWebViewFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginWebViewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginWebViewFragmentComponent {
    void injectFragment(TveIntegratedLoginWebViewFragment fragment);
}
