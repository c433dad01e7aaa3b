/*
 * Builds PlaybackRepository instances for dependency injection from a response handler, a
 * BeaconApi service and an AuthRepository. get resolves all three providers in order and
 * constructs a new repository on every call. create only stores the providers, and
 * newPlaybackRepository builds from already resolved values.
 */
package app.playback2;

import app.remote.api.BeaconApi;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PlaybackRepositoryFactory implements Factory<PlaybackRepository> {
  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public final Provider<BeaconApi> playbackServiceProvider;

  /**
   * Resolved eagerly in get, so the AuthRepository, and whatever it resolves during its own
   * construction, is built before the playback repository.
   */
  public final Provider<AuthRepository> authRepositoryProvider;

  public PlaybackRepositoryFactory(
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<BeaconApi> playbackServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.responseHandlerProvider = responseHandlerProvider;
    this.playbackServiceProvider = playbackServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PlaybackRepository get() {
    // Argument order is response handler, playback service, auth repository, matching the
    // PlaybackRepository constructor.
    return new PlaybackRepository(
        responseHandlerProvider.get(),
        playbackServiceProvider.get(),
        authRepositoryProvider.get());
  }

  public static PlaybackRepositoryFactory create(
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<BeaconApi> playbackServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new PlaybackRepositoryFactory(
        responseHandlerProvider, playbackServiceProvider, authRepositoryProvider);
  }

  public static PlaybackRepository newPlaybackRepository(NetworkResponseHandler responseHandler,
      BeaconApi playbackService, AuthRepository authRepository) {
    return new PlaybackRepository(responseHandler, playbackService, authRepository);
  }
}
