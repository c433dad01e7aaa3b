/*
 * Registers BootstrapViewModel with Hilt's view model machinery through two modules that are
 * installed in different components.
 */
package app.bootstrap.di;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import tv.accedo.one.app.bootstrap.BootstrapViewModel;

/**
 * Both map keys below are BootstrapViewModel's class (Hilt 2.5x keys its view model map and
 * key set by class).
 */
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = BootstrapViewModel.class
)
public final class BootstrapViewModelHiltModules {
  /**
   * Binds the view model into the view model map, so the ViewModelComponent can create it under
   * its class key.
   */
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BootstrapViewModelBindsModule {
    @dagger.multibindings.LazyClassKey(
        value = BootstrapViewModel.class
    )
    @dagger.multibindings.IntoMap
    @HiltViewModelMap
    @dagger.Binds
    public abstract ViewModel bindViewModel(BootstrapViewModel vm);
  }

  /**
   * Adds the class key to the key set in ActivityRetainedComponent; keys() returns a constant
   * true, so only the key carries information.
   */
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class BootstrapViewModelKeyModule {
    @Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(BootstrapViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean keys() {
      return true;
    }
  }
}
