/*
 * Registers CastViewModel with Hilt's view model map in two parts. A binding maps the view model
 * class to its instance inside ViewModelComponent. A key-set entry in ActivityRetainedComponent
 * marks that class as a Hilt-provided view model.
 */
package app.cast;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import tv.accedo.one.app.cast.CastViewModel;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = CastViewModel.class)
public final class CastViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindingModule {
    @dagger.Binds
    @IntoMap
    @dagger.multibindings.LazyClassKey(CastViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(CastViewModel arg0);
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ClassKeyModule {
    /**
     * Returns the constant true. CastKeySetProvider reads this method's value.
     */
    @Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(CastViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideClassName() {
      return true;
    }
  }
}
