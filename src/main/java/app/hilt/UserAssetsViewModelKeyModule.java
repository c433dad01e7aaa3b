package app.hilt;

/**
 * The counterpart of UserAssetsViewModelBindsModule; rename both strings together.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.user.UserAssetsViewModel_HiltModules.KeyModule"
)
public class UserAssetsViewModelKeyModule {}
