/*
 * Installs TveIntegratedLoginWebViewViewModel's binds module into ViewModelComponent so Hilt can
 * construct that view model when a screen requests it.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginWebViewViewModel_HiltModules.BindsModule"
)
public class TveIntegratedLoginWebViewViewModelBindsModule {}
