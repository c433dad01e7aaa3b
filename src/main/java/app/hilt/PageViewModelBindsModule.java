package app.hilt;

/**
 * The binds module for the page view model, installed in ViewModelComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.page.PageViewModel_HiltModules.BindsModule"
)
public class PageViewModelBindsModule {}
