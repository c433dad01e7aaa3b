/*
 * Installs DeleteUserAccountViewModel's key module into ActivityRetainedComponent, registering
 * that view model's key with Hilt for lookup.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.authentication.pages.deleteuser.DeleteUserAccountViewModel_HiltModules.KeyModule"
)
public class DeleteUserAccountViewModelKeyModule {}
