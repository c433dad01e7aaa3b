package app.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.hilt.codegen.OriginatingElement;

import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

import tv.accedo.one.app.authentication.SharedViewModel;

@OriginatingElement(
    topLevelClass = SharedViewModel.class
)
public final class SharedViewModelModule {
  @Module
  @InstallIn(
      ActivityRetainedComponent.class
  )
  public static final class SharedViewModelKeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideKey() {
      // This key must equal the StringKey on the binding below. The key set marks which map
      // entries are Hilt view models.
      return "tv.accedo.one.app.authentication.SharedViewModel";
    }
  }

  @Module
  @InstallIn(
      ViewModelComponent.class
  )
  public abstract static class SharedViewModelBindingModule {
    /**
     * Binds SharedViewModel into the view model map under its class name, so the Hilt factory can
     * look it up by that key.
     */
    @Binds
    @IntoMap
    @StringKey("tv.accedo.one.app.authentication.SharedViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(SharedViewModel viewModel);
  }
}
