package app.hilt;

/**
 * A library view model module installed in ViewModelComponent, next to the app's BindsModules.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule"
)
public class HiltViewModelFactoryModule {}
