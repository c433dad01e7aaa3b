package app.hilt;

/**
 * The Bootstrap view model's binds module, installed in ViewModelComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.bootstrap.BootstrapViewModel_HiltModules.BindsModule"
)
public class BootstrapViewModelBindsModule {}
