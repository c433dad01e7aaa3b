/*
 * Registers the BeaconWorker assisted factory in the singleton component's map of worker
 * factories. The map entry is keyed by the worker's fully qualified class name as a string.
 */
package beacon.inject;

import dagger.Module;

import tv.accedo.one.app.beacon.BeaconWorker;

@Module
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = BeaconWorker.class
)
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface BeaconWorkerBindingModule {
  @dagger.Binds
  @dagger.multibindings.IntoMap
  @dagger.multibindings.StringKey("tv.accedo.one.app.beacon.BeaconWorker")
  androidx.hilt.work.WorkerAssistedFactory<? extends androidx.work.ListenableWorker> bindFactory(
      BeaconWorkerAssistedFactory factory);
}
