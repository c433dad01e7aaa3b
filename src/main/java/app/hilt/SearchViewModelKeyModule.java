package app.hilt;

/**
 * The key module counterpart of SearchViewModelBindsModule, installed in
 * ActivityRetainedComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.search.SearchViewModel_HiltModules.KeyModule"
)
public class SearchViewModelKeyModule {}
