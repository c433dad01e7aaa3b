package app.hilt;

/**
 * Pairs with TveDelegatedLoginViewModelKeyModule in the retained component.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.authentication.pages.login.tve.delegated.TveDelegatedLoginViewModel_HiltModules.BindsModule"
)
public class TveDelegatedLoginViewModelBindsModule {}
