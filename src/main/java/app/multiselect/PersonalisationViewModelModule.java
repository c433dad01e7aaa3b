/*
 * Holds two nested Dagger modules. The binding module puts the personalisation view model into
 * Hilt's view model map in the view model component. The key module adds a true entry under the
 * same class key to the key set in the activity-retained component.
 */
package app.multiselect;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.personalisation.PersonalisationViewModel;

/**
 * Registers the personalisation view model. The class key below must match the one on the
 * binding.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = PersonalisationViewModel.class)
public final class PersonalisationViewModelModule {

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public static abstract class PersonalisationViewModelBindingModule {
        /**
         * A Binds method creates nothing itself; the map entry delegates to the view model's own
         * binding.
         */
        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(PersonalisationViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(PersonalisationViewModel personalisationViewModel);
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class PersonalisationViewModelKeyModule {
        @dagger.Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(PersonalisationViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideViewModelKey() {
            // Always true; the entry is identified by its class key.
            return true;
        }
    }
}
