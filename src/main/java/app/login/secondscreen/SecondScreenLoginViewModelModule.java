package app.login.secondscreen;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel;

/**
 * Registers the second screen login view model. The class-name string below and the one on the
 * binding must match exactly.
 */
@hi.a_2(topLevelClass = SecondScreenLoginViewModel.class)
public final class SecondScreenLoginViewModelModule {

    @rh.h_2
    @th.e_2(vh.f_2.class)
    public static abstract class SecondScreenLoginViewModelBindingModule {
        /**
         * Binds the view model into the map under the key named in the annotation.
         */
        @rh.a_2
        @xi.d_2
        @xi.h_2("tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel")
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(SecondScreenLoginViewModel secondScreenLoginViewModel);
    }

    @rh.h_2
    @th.e_2(vh.b_2.class)
    public static final class SecondScreenLoginViewModelKeyModule {
        @rh.i_2
        @xi.e_2
        @HiltViewModelMap.KeySet
        public static String provideViewModelKey() {
            return "tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel";
        }
    }
}
