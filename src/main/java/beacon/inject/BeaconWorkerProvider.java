/*
 * Builds BeaconWorker instances for the assisted factory. It constructs the worker with the
 * Context and WorkerParameters supplied at run time, then sets its three repository fields from
 * stored Providers through BeaconWorkerMembersInjector's static methods. The Providers are passed
 * in once, through create or the constructor, and are read again on every createWorker call.
 */
package beacon.inject;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.playback2.BeaconRepository;
import app.playback2.ConfigRepository;
import app.playback2.PlaybackRepository;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.beacon.BeaconWorker;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BeaconWorkerProvider {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<BeaconRepository> beaconRepositoryProvider;

  public final javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider;

  public BeaconWorkerProvider(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<BeaconRepository> beaconRepositoryProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.beaconRepositoryProvider = beaconRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  public static BeaconWorkerProvider create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<BeaconRepository> beaconRepositoryProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider) {
    return new BeaconWorkerProvider(configRepositoryProvider, beaconRepositoryProvider, playbackRepositoryProvider);
  }

  /**
   * Construction only: the returned worker has none of its repositories set yet.
   */
  public static BeaconWorker newBeaconWorker(Context p0, WorkerParameters p1) {
    return new BeaconWorker(p0, p1);
  }

  public BeaconWorker createWorker(Context p0, WorkerParameters p1) {
    // The worker must exist before injection, so its repository fields are still unset while its
    // own constructor runs; they are assigned only after the constructor returns.
    BeaconWorker instance = newBeaconWorker(p0, p1);
    BeaconWorkerMembersInjector.injectConfigRepository(instance, configRepositoryProvider.get());
    BeaconWorkerMembersInjector.injectBeaconRepository(instance, beaconRepositoryProvider.get());
    BeaconWorkerMembersInjector.injectPlaybackRepository(instance, playbackRepositoryProvider.get());
    return instance;
  }
}
