package app.hilt;

/**
 * ActivityRetainedComponent holds the key module; PageViewModelBindsModule pairs with it.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.page.PageViewModel_HiltModules.KeyModule"
)
public class PageViewModelKeyModule {}
