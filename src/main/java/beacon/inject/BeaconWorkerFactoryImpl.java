/*
 * Implements the BeaconWorker assisted factory by passing every create call to a
 * BeaconWorkerProvider, which builds the worker and fills in its repositories.
 */
package beacon.inject;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import tv.accedo.one.app.beacon.BeaconWorker;

@dagger.internal.DaggerGenerated
public final class BeaconWorkerFactoryImpl implements BeaconWorkerAssistedFactory {
  public final BeaconWorkerProvider provider;

  public BeaconWorkerFactoryImpl(BeaconWorkerProvider provider) {
    this.provider = provider;
  }

  public static javax.inject.Provider<BeaconWorkerAssistedFactory> create(BeaconWorkerProvider provider) {
    // Wraps this one factory object so that every Provider.get returns the same instance.
    return InstanceFactory.create(new BeaconWorkerFactoryImpl(provider));
  }

  @Override
  public BeaconWorker create(Context p0, WorkerParameters p1) {
    return provider.createWorker(p0, p1);
  }
}
