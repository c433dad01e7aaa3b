/*
 * Installs SearchViewModel's binds module into ViewModelComponent so Hilt can construct it.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.search.SearchViewModel_HiltModules.BindsModule"
)
public class SearchViewModelBindsModule {}
