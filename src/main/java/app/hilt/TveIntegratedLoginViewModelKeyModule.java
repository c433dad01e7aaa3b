package app.hilt;

/**
 * The key module for the integrated login view model, installed in ActivityRetainedComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel_HiltModules.KeyModule"
)
public class TveIntegratedLoginViewModelKeyModule {}
