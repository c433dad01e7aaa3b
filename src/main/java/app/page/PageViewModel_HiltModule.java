/*
 * Registers PageViewModel with Hilt's view model lookup through two nested modules that both key
 * on PageViewModel.class. One puts a true flag into the KeySet map of the activity-retained
 * component. The other binds PageViewModel as a ViewModel in the view model component's map.
 */
package app.page;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.page.PageViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = PageViewModel.class
)
public final class PageViewModel_HiltModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class PageViewModelKeyProvider {
    @Provides
    @IntoMap
    @LazyClassKey(PageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean pageViewModelKey() {
      // Keyed by the same class as bindViewModel below. The two are written separately and
      // must change together.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class PageViewModelBindsModule {
    @Binds
    @IntoMap
    @LazyClassKey(PageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(PageViewModel viewModel);
  }
}
