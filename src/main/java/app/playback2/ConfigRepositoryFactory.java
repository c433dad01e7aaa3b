/*
 * Builds ConfigRepository instances for dependency injection from seven providers: the
 * application, a response handler, the config service, key-value storage, preferences storage, a
 * service variation factory and a default locale string. The constructor and create only store the
 * providers. get resolves all seven at once and constructs a new repository on every call, with no
 * caching in this class. newConfigRepository does the same construction from values the caller
 * already holds.
 */
package app.playback2;

import android.app.Application;

import app.remote.api.ConfigService;
import app.remote.api.NetworkResponseHandler;
import app.remote.api.ServiceVariationFactory;
import app.crypto.KeyValueStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.PreferencesDataStore;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ConfigRepositoryFactory implements Factory<ConfigRepository> {
  public final Provider<Application> applicationProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public final Provider<ConfigService> configServiceProvider;

  public final Provider<KeyValueStore> persistentStorageProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final Provider<ServiceVariationFactory> serviceVariationFactoryProvider;

  /**
   * Resolved to a single String during get, so the repository keeps the locale value that applied
   * when it was built rather than reading it later.
   */
  public final Provider<String> defaultLocaleProvider;

  public ConfigRepositoryFactory(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<KeyValueStore> persistentStorageProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<ServiceVariationFactory> serviceVariationFactoryProvider,
      Provider<String> defaultLocaleProvider) {
    this.applicationProvider = applicationProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.configServiceProvider = configServiceProvider;
    this.persistentStorageProvider = persistentStorageProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.serviceVariationFactoryProvider = serviceVariationFactoryProvider;
    this.defaultLocaleProvider = defaultLocaleProvider;
  }

  @Override
  public ConfigRepository get() {
    // Every provider is resolved before the constructor runs, so a failure in any dependency
    // surfaces here and no repository is built.
    return new ConfigRepository(
        applicationProvider.get(),
        responseHandlerProvider.get(),
        configServiceProvider.get(),
        persistentStorageProvider.get(),
        preferencesDataStoreProvider.get(),
        serviceVariationFactoryProvider.get(),
        defaultLocaleProvider.get());
  }

  /**
   * Used by the generated component to obtain the factory; nothing is resolved until get.
   */
  public static ConfigRepositoryFactory create(
      Provider<Application> applicationProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<ConfigService> configServiceProvider,
      Provider<KeyValueStore> persistentStorageProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<ServiceVariationFactory> serviceVariationFactoryProvider,
      Provider<String> defaultLocaleProvider) {
    return new ConfigRepositoryFactory(
        applicationProvider,
        responseHandlerProvider,
        configServiceProvider,
        persistentStorageProvider,
        preferencesDataStoreProvider,
        serviceVariationFactoryProvider,
        defaultLocaleProvider);
  }

  /**
   * Skips the providers entirely. Arguments follow the constructor order, with defaultLocale last.
   */
  public static ConfigRepository newConfigRepository(Application context,
      NetworkResponseHandler responseHandler, ConfigService configService,
      KeyValueStore persistentStorage, PreferencesDataStore preferencesDataStore,
      ServiceVariationFactory serviceVariationFactory, String defaultLocale) {
    return new ConfigRepository(context, responseHandler, configService, persistentStorage, preferencesDataStore, serviceVariationFactory, defaultLocale);
  }
}
