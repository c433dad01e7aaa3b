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
import vj.c_2;

/**
 * Named qualifier metadata: some dependency is chosen by name. get() builds a new ConfigRepository
 * on each call and stores nothing.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ConfigRepositoryFactory implements Factory<ConfigRepository> {
  public final c_2<Application> applicationProvider;

  public final c_2<NetworkResponseHandler> responseHandlerProvider;

  public final c_2<ConfigService> configServiceProvider;

  public final c_2<KeyValueStore> persistentStorageProvider;

  public final c_2<PreferencesDataStore> preferencesDataStoreProvider;

  public final c_2<ServiceVariationFactory> serviceVariationFactoryProvider;

  public final c_2<String> defaultLocaleProvider;

  public ConfigRepositoryFactory(
      c_2<Application> applicationProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<ConfigService> configServiceProvider,
      c_2<KeyValueStore> persistentStorageProvider,
      c_2<PreferencesDataStore> preferencesDataStoreProvider,
      c_2<ServiceVariationFactory> serviceVariationFactoryProvider,
      c_2<String> defaultLocaleProvider) {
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
    // All seven dependencies, including the String locale, are resolved and fixed at construction.
    // AuthRepository takes this repository eagerly, so ConfigRepository must be buildable without
    // AuthRepository.
    return new ConfigRepository(
        applicationProvider.get(),
        responseHandlerProvider.get(),
        configServiceProvider.get(),
        persistentStorageProvider.get(),
        preferencesDataStoreProvider.get(),
        serviceVariationFactoryProvider.get(),
        defaultLocaleProvider.get());
  }

  public static ConfigRepositoryFactory create(
      c_2<Application> applicationProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<ConfigService> configServiceProvider,
      c_2<KeyValueStore> persistentStorageProvider,
      c_2<PreferencesDataStore> preferencesDataStoreProvider,
      c_2<ServiceVariationFactory> serviceVariationFactoryProvider,
      c_2<String> defaultLocaleProvider) {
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
   * Direct construction with already-resolved dependencies, in the same argument order as get().
   */
  public static ConfigRepository newConfigRepository(Application context,
      NetworkResponseHandler responseHandler, ConfigService configService,
      KeyValueStore persistentStorage, PreferencesDataStore preferencesDataStore,
      ServiceVariationFactory serviceVariationFactory, String defaultLocale) {
    return new ConfigRepository(context, responseHandler, configService, persistentStorage, preferencesDataStore, serviceVariationFactory, defaultLocale);
  }
}
