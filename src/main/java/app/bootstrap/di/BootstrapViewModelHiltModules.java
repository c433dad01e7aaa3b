package app.bootstrap.di;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import rh.h_2;
import rh.i_2;

import tv.accedo.one.app.bootstrap.BootstrapViewModel;

/**
 * Both strings below must equal BootstrapViewModel's fully qualified class name. Renaming or
 * moving that class means updating both.
 */
@hi.a_2(
    topLevelClass = BootstrapViewModel.class
)
public final class BootstrapViewModelHiltModules {
  @h_2
  @th.e_2(vh.f_2.class)
  public abstract static class BootstrapViewModelBindsModule {
    @xi.h_2(
        value = "tv.accedo.one.app.bootstrap.BootstrapViewModel"
    )
    @xi.d_2
    @HiltViewModelMap
    @rh.a_2
    public abstract ViewModel bindViewModel(BootstrapViewModel vm);
  }

  @h_2
  @th.e_2(vh.b_2.class)
  public static final class BootstrapViewModelKeyModule {
    @i_2
    @xi.e_2
    @HiltViewModelMap.KeySet
    public static String keys() {
      return "tv.accedo.one.app.bootstrap.BootstrapViewModel";
    }
  }
}
