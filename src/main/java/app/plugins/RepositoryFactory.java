/*
 * A Dagger factory that builds PluginFactory. get resolves the application, the config, content
 * and playback repositories and the preferences data store from their providers, then passes them
 * with the network time provider to newInstance. The network time provider is passed on
 * unresolved, so PluginFactory receives the provider and no Long is produced here. The class
 * caches nothing, so each get call builds a new PluginFactory.
 */
package app.plugins;

import android.app.Application;

import app.datastore.PreferencesDataStore;
import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;
import app.playback2.PlaybackRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata("javax.inject.Singleton")
public final class RepositoryFactory implements Factory<PluginFactory> {
  public final Provider<Application> applicationProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<ContentRepository> contentRepositoryProvider;

  public final Provider<PlaybackRepository> playbackRepositoryProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  /**
   * Kept as a provider from end to end; this class never calls get on it.
   */
  public final Provider<Long> networkTimeProvider;

  public RepositoryFactory(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<Long> networkTimeProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.networkTimeProvider = networkTimeProvider;
  }

  @Override
  public PluginFactory get() {
    // The five resolved arguments are fetched left to right; if one provider throws, no
    // PluginFactory is built.
    return newInstance(applicationProvider.get(), configRepositoryProvider.get(), contentRepositoryProvider.get(), playbackRepositoryProvider.get(), preferencesDataStoreProvider.get(), networkTimeProvider);
  }

  public static RepositoryFactory create(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<Long> networkTimeProvider) {
    return new RepositoryFactory(applicationProvider, configRepositoryProvider, contentRepositoryProvider, playbackRepositoryProvider, preferencesDataStoreProvider, networkTimeProvider);
  }

  /**
   * Can be called directly with ready values; the last argument stays a Provider, so the caller
   * must supply one rather than a Long.
   */
  public static PluginFactory newInstance(Application application,
      ConfigRepository configRepository, ContentRepository contentRepository,
      PlaybackRepository playbackRepository, PreferencesDataStore preferencesDataStore,
      Provider<Long> networkTimeProvider) {
    return new PluginFactory(application, configRepository, contentRepository, playbackRepository, preferencesDataStore,  networkTimeProvider);
  }
}
