package app.multiselect;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.personalisation.PersonalisationViewModel;

/**
 * Registers the personalisation view model. The class-name string below must match the one on the
 * binding.
 */
@hi.a_2(topLevelClass = PersonalisationViewModel.class)
public final class PersonalisationViewModelModule {

    @rh.h_2
    @th.e_2(vh.f_2.class)
    public static abstract class PersonalisationViewModelBindingModule {
        /**
         * Binds the view model into the map under the key named in the annotation.
         */
        @rh.a_2
        @xi.d_2
        @xi.h_2("tv.accedo.one.app.personalisation.PersonalisationViewModel")
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(PersonalisationViewModel personalisationViewModel);
    }

    @rh.h_2
    @th.e_2(vh.b_2.class)
    public static final class PersonalisationViewModelKeyModule {
        @rh.i_2
        @xi.e_2
        @HiltViewModelMap.KeySet
        public static String provideViewModelKey() {
            return "tv.accedo.one.app.personalisation.PersonalisationViewModel";
        }
    }
}
