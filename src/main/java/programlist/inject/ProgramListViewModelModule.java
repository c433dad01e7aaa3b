/*
 * Holds two Hilt modules that register ProgramListViewModel. One marks its class in the key set of
 * the activity-retained component. The other binds the class into the view model map of the
 * ViewModel component. Both use a lazy class key on ProgramListViewModel.
 */
package programlist.inject;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import tv.accedo.one.app.programlist.ProgramListViewModel;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ProgramListViewModel.class
)
public final class ProgramListViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ProgramListViewModelKeyModule {
    @Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ProgramListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideKey() {
      // This key and the one on bindViewModel must both stay ProgramListViewModel's class.
      return true;
    }
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ProgramListViewModelBindingModule {
    /**
     * Abstract binding: the instance comes from ProgramListViewModel's injectable constructor,
     * which ProgramListViewModelProvider calls with the config and EPG repositories.
     */
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @dagger.multibindings.LazyClassKey(ProgramListViewModel.class)
    public abstract ViewModel bindViewModel(
        ProgramListViewModel vm);
  }
}
