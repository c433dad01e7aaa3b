/*
 * Installs TveIntegratedLoginViewModel's binds module into ViewModelComponent so Hilt can
 * construct that view model on request.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel_HiltModules.BindsModule"
)
public class TveIntegratedLoginViewModelBindsModule {}
