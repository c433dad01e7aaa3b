package app.hilt;

/**
 * Paired with SecondScreenLoginViewModelKeyModule; both strings must change if the view model
 * moves.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel_HiltModules.BindsModule"
)
public class SecondScreenLoginViewModelBindsModule {}
