package app.tve.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginWebViewViewModel;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers TveIntegratedLoginWebViewViewModel with Hilt's view model lookup.
 */
@OriginatingElement(topLevelClass = TveIntegratedLoginWebViewViewModel.class)
public final class LoginWebViewViewModelHiltModule {
    @Module
    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {
        /**
         * The map key is the view model's class and must equal the key in
         * KeyModule exactly.
         */
        @Binds
        @IntoMap
        @LazyClassKey(TveIntegratedLoginWebViewViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModelFactory(
        TveIntegratedLoginWebViewViewModel vm);
    }

    @Module
    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        /**
         * Same key as the map entry above; keep both class keys in step if the class moves or is
         * renamed.
         */
        @Provides
        @IntoMap
        @LazyClassKey(TveIntegratedLoginWebViewViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provide() {
            return true;
        }
    }
}
