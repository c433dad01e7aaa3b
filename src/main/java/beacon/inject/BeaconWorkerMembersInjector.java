package beacon.inject;

import app.playback2.BeaconRepository;
import app.playback2.ConfigRepository;
import app.playback2.PlaybackRepository;

import dagger.internal.j_2;
import dagger.internal.q_2;

import rh.g_2;

import tv.accedo.one.app.beacon.BeaconWorker;

/**
 * Sets the repository fields of an already built BeaconWorker. The fields are assigned directly
 * from another package, so they must stay public in BeaconWorker.
 */
@dagger.internal.e_2
@q_2
public final class BeaconWorkerMembersInjector implements g_2<BeaconWorker> {
  public final vj.c_2<ConfigRepository> configRepositoryProvider;

  public final vj.c_2<BeaconRepository> beaconRepositoryProvider;

  public final vj.c_2<PlaybackRepository> playbackRepositoryProvider;

  public BeaconWorkerMembersInjector(
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<BeaconRepository> beaconRepositoryProvider,
      vj.c_2<PlaybackRepository> playbackRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.beaconRepositoryProvider = beaconRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  public static g_2<BeaconWorker> create(
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<BeaconRepository> beaconRepositoryProvider,
      vj.c_2<PlaybackRepository> playbackRepositoryProvider) {
    return new BeaconWorkerMembersInjector(configRepositoryProvider, beaconRepositoryProvider, playbackRepositoryProvider);
  }

  /**
   * The annotation string names the target field and must be updated if that field is renamed.
   */
  @j_2("tv.accedo.one.app.beacon.BeaconWorker.beaconRepository")
  public static void injectBeaconRepository(BeaconWorker instance,
      BeaconRepository beaconRepository) {
    instance.beaconRepository = beaconRepository;
  }

  @j_2("tv.accedo.one.app.beacon.BeaconWorker.configRepository")
  public static void injectConfigRepository(BeaconWorker instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @j_2("tv.accedo.one.app.beacon.BeaconWorker.playbackRepository")
  public static void injectPlaybackRepository(BeaconWorker instance,
      PlaybackRepository playbackRepository) {
    instance.playbackRepository = playbackRepository;
  }

  /**
   * Reads each provider once per call; calling this again on the same worker overwrites all three
   * fields.
   */
  @Override
  public void a(BeaconWorker instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectBeaconRepository(instance, beaconRepositoryProvider.get());
    injectPlaybackRepository(instance, playbackRepositoryProvider.get());
  }
}
