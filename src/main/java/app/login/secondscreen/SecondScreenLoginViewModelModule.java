/*
 * Holds two nested Dagger modules. The binding module puts the second screen login view model into
 * Hilt's view model map in the view model component. The key module adds a true entry under the
 * same class key to the key set in the activity-retained component.
 */
package app.login.secondscreen;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel;

/**
 * Registers the second screen login view model. The class key below and the one on the
 * binding must match exactly.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = SecondScreenLoginViewModel.class)
public final class SecondScreenLoginViewModelModule {

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public static abstract class SecondScreenLoginViewModelBindingModule {
        /**
         * A Binds method creates nothing itself; the map entry delegates to the view model's own
         * binding.
         */
        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(SecondScreenLoginViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(SecondScreenLoginViewModel secondScreenLoginViewModel);
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class SecondScreenLoginViewModelKeyModule {
        @dagger.Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(SecondScreenLoginViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideViewModelKey() {
            // Always true; the entry is identified by its class key.
            return true;
        }
    }
}
