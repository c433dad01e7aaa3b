package app.hilt;

/**
 * The KeyModule lives in ActivityRetainedComponent, the parent of the ViewModelComponent that
 * holds the BindsModule.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.authentication.pages.deleteuser.DeleteUserAccountViewModel_HiltModules.KeyModule"
)
public class DeleteUserAccountViewModelKeyModule {}
