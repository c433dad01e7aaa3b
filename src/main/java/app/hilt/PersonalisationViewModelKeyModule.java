/*
 * Installs PersonalisationViewModel's key module into ActivityRetainedComponent, registering that
 * view model's key with Hilt for lookup.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.personalisation.PersonalisationViewModel_HiltModules.KeyModule"
)
public class PersonalisationViewModelKeyModule {}
