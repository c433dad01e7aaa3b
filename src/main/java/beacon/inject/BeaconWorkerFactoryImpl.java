package beacon.inject;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.k_2;

import tv.accedo.one.app.beacon.BeaconWorker;

@dagger.internal.e_2
public final class BeaconWorkerFactoryImpl implements BeaconWorkerAssistedFactory {
  public final BeaconWorkerProvider provider;

  public BeaconWorkerFactoryImpl(BeaconWorkerProvider provider) {
    this.provider = provider;
  }

  public static vj.c_2<BeaconWorkerAssistedFactory> create(BeaconWorkerProvider provider) {
    return k_2.a(new BeaconWorkerFactoryImpl(provider));
  }

  @Override
  public BeaconWorker a(Context p0, WorkerParameters p1) {
    // Delegates entirely to the provider, so construction and field injection of a worker stay in
    // one place.
    return provider.createWorker(p0, p1);
  }
}
