/*
 * Assisted factory type through which Hilt's WorkManager integration creates BeaconWorker
 * instances.
 */
package beacon.inject;

import tv.accedo.one.app.beacon.BeaconWorker;

@dagger.assisted.AssistedFactory
public interface BeaconWorkerAssistedFactory extends androidx.hilt.work.WorkerAssistedFactory<BeaconWorker> {}
