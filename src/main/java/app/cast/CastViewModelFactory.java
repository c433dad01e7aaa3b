package app.cast;

import android.app.Application;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

import app.datastore.UserDataStore;

import app.remote.api.ServiceVariationFactory;

import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;
import app.playback2.PlaybackRepository;

import tv.accedo.one.app.cast.CastViewModel;

import vj.c_2;

/**
 * Builds a CastViewModel from six providers. Nothing is cached: every get() asks each provider
 * again and returns a new view model.
 */
@e_2
@q_2
@r_2
public final class CastViewModelFactory implements h_2<CastViewModel> {
  public final c_2<Application> applicationProvider;

  public final c_2<ConfigRepository> configRepositoryProvider;

  public final c_2<ContentRepository> contentRepositoryProvider;

  public final c_2<PlaybackRepository> sessionProvider;

  public final c_2<UserDataStore> trackerProvider;

  public final c_2<ServiceVariationFactory> dispatcherProvider;

  public CastViewModelFactory(c_2<Application> applicationProvider,
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<PlaybackRepository> sessionProvider, c_2<UserDataStore> trackerProvider,
      c_2<ServiceVariationFactory> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.trackerProvider = trackerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CastViewModel get() {
    // Each provider is read once per call, in constructor order, so providers with side effects
    // run in this sequence.
    return newCastViewModel(applicationProvider.get(), configRepositoryProvider.get(), contentRepositoryProvider.get(), sessionProvider.get(), trackerProvider.get(), dispatcherProvider.get());
  }

  /**
   * Returns a new factory on every call; it does not reuse instances.
   */
  public static CastViewModelFactory create(c_2<Application> applicationProvider,
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<PlaybackRepository> sessionProvider, c_2<UserDataStore> trackerProvider,
      c_2<ServiceVariationFactory> dispatcherProvider) {
    return new CastViewModelFactory(applicationProvider, configRepositoryProvider, contentRepositoryProvider, sessionProvider, trackerProvider, dispatcherProvider);
  }

  /**
   * Builds from ready instances without touching any provider, for callers that already hold the
   * dependencies.
   */
  public static CastViewModel newCastViewModel(Application application,
      ConfigRepository configRepository, ContentRepository contentRepository,
      PlaybackRepository session, UserDataStore tracker,
      ServiceVariationFactory dispatcher) {
    return new CastViewModel(application, configRepository, contentRepository, session, tracker, dispatcher);
  }
}
