package app.playback2;

import app.remote.api.BeaconApi;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import vj.c_2;

/**
 * get() keeps no instance, so each call yields a new PlaybackRepository. Any Singleton behaviour
 * comes from the wrapper of this factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PlaybackRepositoryFactory implements Factory<PlaybackRepository> {
  public final c_2<NetworkResponseHandler> responseHandlerProvider;

  public final c_2<BeaconApi> playbackServiceProvider;

  public final c_2<AuthRepository> authRepositoryProvider;

  public PlaybackRepositoryFactory(
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<BeaconApi> playbackServiceProvider,
      c_2<AuthRepository> authRepositoryProvider) {
    this.responseHandlerProvider = responseHandlerProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PlaybackRepository get() {
    // AuthRepository is resolved eagerly, so building a PlaybackRepository requires a built
    // AuthRepository first.
    return new PlaybackRepository(
        responseHandlerProvider.get(),
        playbackServiceProvider.get(),
        authRepositoryProvider.get());
  }

  public static PlaybackRepositoryFactory create(
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<BeaconApi> playbackServiceProvider,
      c_2<AuthRepository> authRepositoryProvider) {
    return new PlaybackRepositoryFactory(
        responseHandlerProvider, playbackServiceProvider, authRepositoryProvider);
  }

  /**
   * Direct construction with already-resolved dependencies, mirroring get().
   */
  public static PlaybackRepository newPlaybackRepository(NetworkResponseHandler responseHandler,
      BeaconApi playbackService, AuthRepository authRepository) {
    return new PlaybackRepository(responseHandler, playbackService, authRepository);
  }
}
