/*
 * Installs PersonalisationViewModel's binds module into ViewModelComponent so Hilt can construct
 * that view model on request.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.personalisation.PersonalisationViewModel_HiltModules.BindsModule"
)
public class PersonalisationViewModelBindsModule {}
