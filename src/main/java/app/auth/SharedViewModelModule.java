/*
 * Registers SharedViewModel in Hilt's view model map in two parts that share the same class key.
 * The key module, installed in the activity-retained component, adds the class to the key set as a
 * boolean entry. The binding module, installed in the view model component, binds the class as a
 * ViewModel in the map. Changing the key on only one side would separate the two entries.
 */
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
import dagger.multibindings.LazyClassKey;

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
    @IntoMap
    @LazyClassKey(SharedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKey() {
      // This key must equal the LazyClassKey on the binding below. The key set marks which map
      // entries are Hilt view models.
      return true;
    }
  }

  @Module
  @InstallIn(
      ViewModelComponent.class
  )
  public abstract static class SharedViewModelBindingModule {
    /**
     * Binds only re-exposes the existing SharedViewModel binding as a ViewModel, so the instance
     * still comes from SharedViewModel's own provisioning.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SharedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(SharedViewModel viewModel);
  }
}
