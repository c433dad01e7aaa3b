package app.hilt;

/**
 * The key module for the delegated login view model, installed in ActivityRetainedComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.authentication.pages.login.tve.delegated.TveDelegatedLoginViewModel_HiltModules.KeyModule"
)
public class TveDelegatedLoginViewModelKeyModule {}
