/*
 * Builds a CastViewModel from six injected dependencies. The factory holds one Provider per
 * constructor argument. get() asks every provider for a value in constructor order and hands the
 * values to newCastViewModel, which calls the constructor directly. The static create and
 * newCastViewModel let generated component code build either the factory or the view model without
 * an existing instance.
 */
package app.cast;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.datastore.UserDataStore;

import app.remote.api.ServiceVariationFactory;

import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;
import app.playback2.PlaybackRepository;

import tv.accedo.one.app.cast.CastViewModel;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CastViewModelFactory implements Factory<CastViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<ContentRepository> contentRepositoryProvider;

  /**
   * The name says session, but this supplies the PlaybackRepository passed as the view model's
   * fourth argument.
   */
  public final Provider<PlaybackRepository> sessionProvider;

  /**
   * Supplies the UserDataStore passed as the fifth constructor argument, despite the tracker name.
   */
  public final Provider<UserDataStore> trackerProvider;

  public final Provider<ServiceVariationFactory> dispatcherProvider;

  public CastViewModelFactory(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<PlaybackRepository> sessionProvider, Provider<UserDataStore> trackerProvider,
      Provider<ServiceVariationFactory> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.trackerProvider = trackerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CastViewModel get() {
    // Every call queries all six providers again, so whether the repositories are shared or new
    // depends on how those providers are scoped. Argument order must match the CastViewModel
    // constructor.
    return newCastViewModel(applicationProvider.get(), configRepositoryProvider.get(), contentRepositoryProvider.get(), sessionProvider.get(), trackerProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static equivalent of the constructor. It keeps no cache, so each call yields a new factory.
   */
  public static CastViewModelFactory create(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<PlaybackRepository> sessionProvider, Provider<UserDataStore> trackerProvider,
      Provider<ServiceVariationFactory> dispatcherProvider) {
    return new CastViewModelFactory(applicationProvider, configRepositoryProvider, contentRepositoryProvider, sessionProvider, trackerProvider, dispatcherProvider);
  }

  /**
   * Builds the view model from values that are already resolved, without going through any
   * provider.
   */
  public static CastViewModel newCastViewModel(Application application,
      ConfigRepository configRepository, ContentRepository contentRepository,
      PlaybackRepository session, UserDataStore tracker,
      ServiceVariationFactory dispatcher) {
    return new CastViewModel(application, configRepository, contentRepository, session, tracker, dispatcher);
  }
}
