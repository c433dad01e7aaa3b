/*
 * Hilt entry point installed in FragmentComponent. LoginProvidersFragmentBase casts its component
 * to this interface and calls injectFragment during attach.
 */
package app.tve.login;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.InstallIn;

import dagger.hilt.internal.GeneratedEntryPoint;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersFragment;

@OriginatingElement(
    topLevelClass = TveIntegratedLoginProvidersFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginProvidersFragmentComponent {
    void injectFragment(TveIntegratedLoginProvidersFragment fragment);
}
