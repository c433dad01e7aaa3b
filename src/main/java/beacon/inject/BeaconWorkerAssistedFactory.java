package beacon.inject;

import tv.accedo.one.app.beacon.BeaconWorker;

/**
 * Implemented by BeaconWorkerFactoryImpl, which builds each worker through BeaconWorkerProvider.
 */
@sh.b_2
public interface BeaconWorkerAssistedFactory extends b3.e_2<BeaconWorker> {}
