/*
 * Injects the three repository fields of a BeaconWorker that already exists, drawing one value
 * from each stored Provider per injection. The static inject methods each write one field.
 * BeaconWorkerProvider also calls them directly when it builds a worker, so both paths set the
 * fields the same way. The Provider fields are fixed at construction and shared by every
 * injectMembers call.
 */
package beacon.inject;

import app.playback2.BeaconRepository;
import app.playback2.ConfigRepository;
import app.playback2.PlaybackRepository;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

import tv.accedo.one.app.beacon.BeaconWorker;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class BeaconWorkerMembersInjector implements MembersInjector<BeaconWorker> {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<BeaconRepository> beaconRepositoryProvider;

  public final javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider;

  public BeaconWorkerMembersInjector(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<BeaconRepository> beaconRepositoryProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.beaconRepositoryProvider = beaconRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  public static MembersInjector<BeaconWorker> create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<BeaconRepository> beaconRepositoryProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider) {
    return new BeaconWorkerMembersInjector(configRepositoryProvider, beaconRepositoryProvider, playbackRepositoryProvider);
  }

  /**
   * The annotation string names the worker field that this method assigns; the string and the
   * assignment below must name the same field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.beacon.BeaconWorker.beaconRepository")
  public static void injectBeaconRepository(BeaconWorker instance,
      BeaconRepository beaconRepository) {
    // Plain field assignment, so the worker's field must be reachable from this package, and any
    // earlier value is overwritten.
    instance.beaconRepository = beaconRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.beacon.BeaconWorker.configRepository")
  public static void injectConfigRepository(BeaconWorker instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.beacon.BeaconWorker.playbackRepository")
  public static void injectPlaybackRepository(BeaconWorker instance,
      PlaybackRepository playbackRepository) {
    instance.playbackRepository = playbackRepository;
  }

  @Override
  public void injectMembers(BeaconWorker instance) {
    // Fields are set in the order config, beacon, playback. Whether each get returns a shared
    // object or a new one depends on that binding's scope, not on this class.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectBeaconRepository(instance, beaconRepositoryProvider.get());
    injectPlaybackRepository(instance, playbackRepositoryProvider.get());
  }
}
