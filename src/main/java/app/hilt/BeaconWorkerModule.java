/*
 * Installs BeaconWorker's Hilt module into SingletonComponent for application-wide bindings.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  modules = "tv.accedo.one.app.beacon.BeaconWorker_HiltModule"
)
public class BeaconWorkerModule {}
