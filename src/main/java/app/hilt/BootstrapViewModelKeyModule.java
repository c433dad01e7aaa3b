package app.hilt;

/**
 * The key module paired with BootstrapViewModelBindsModule, installed in the parent retained
 * component.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.bootstrap.BootstrapViewModel_HiltModules.KeyModule"
)
public class BootstrapViewModelKeyModule {}
