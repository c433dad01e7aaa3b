/*
 * Installs UserAssetsViewModel's binds module into ViewModelComponent so Hilt can construct that
 * view model.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.user.UserAssetsViewModel_HiltModules.BindsModule"
)
public class UserAssetsViewModelBindsModule {}
