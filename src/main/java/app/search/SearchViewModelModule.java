/*
 * Adds SearchViewModel to Hilt's view model map through two modules. One binds the class key to
 * the view model instance in ViewModelComponent. The other contributes a key-set marker in
 * ActivityRetainedComponent, declaring the class as Hilt-provided.
 */
package app.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;

import tv.accedo.one.app.search.SearchViewModel;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = SearchViewModel.class
)
public final class SearchViewModelModule {
  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class ViewModelBindingModule {
    @dagger.Binds
    @IntoMap
    @dagger.multibindings.LazyClassKey(SearchViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(SearchViewModel vm);
  }

  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelKeyModule {
    /**
     * Returns the constant true. SearchKeySetProvider exposes this method's value.
     */
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(SearchViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideClassName() {
      return true;
    }
  }
}
