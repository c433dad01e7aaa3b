package app.tve.login;

import androidx.lifecycle.ViewModel;

import binding.Binds;
import binding.Module;
import binding.Provides;

import install.InstallIn;

import components.SharedViewModelKeyModule;
import components.SharedViewModelBindingModule;

import codegen.OriginatingElement;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel;

import multibindings.IntoMap;
import multibindings.IntoSet;
import multibindings.StringKey;

/**
 * Registers TveIntegratedLoginViewModel with Hilt's view model lookup.
 */
@OriginatingElement(topLevelClass = TveIntegratedLoginViewModel.class)
public final class LoginViewModelHiltModule {
    @Module
    @InstallIn(SharedViewModelBindingModule.class)
    public abstract static class BindsModule {
        /**
         * The map key is the view model's fully qualified class name and must equal the string in
         * KeyModule exactly.
         */
        @Binds
        @IntoMap
        @StringKey("tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel")
        @HiltViewModelMap
        public abstract ViewModel bindViewModelFactory(
        TveIntegratedLoginViewModel vm);
    }

    @Module
    @InstallIn(SharedViewModelKeyModule.class)
    public static final class KeyModule {
        /**
         * Same key as the map entry above; keep both strings in step if the class moves or is
         * renamed.
         */
        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String provide() {
            return "tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel";
        }
    }
}
