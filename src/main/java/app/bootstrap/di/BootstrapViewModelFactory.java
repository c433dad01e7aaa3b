/*
 * Dagger factory for BootstrapViewModel that keeps one Provider holder per constructor argument.
 * get() resolves each holder once, in constructor-parameter order, and forwards the values to
 * newInstance, which calls the BootstrapViewModel constructor directly. The static create() and
 * newInstance() let callers build the factory or the view model without going through an instance.
 */
package app.bootstrap.di;

import android.app.Application;

import app.playback2.AuthRepository;
import app.playback2.ConfigRepository;
import app.playback2.EpgRepository;
import app.playback2.UserRepository;
import app.plugins.PluginFactory;
import app.datastore.PreferencesDataStore;
import app.datastore.UserDataStore;
import consent.OneConsentManagementFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.bootstrap.BootstrapViewModel;
import tv.accedo.one.core.analytics.OneAnalytics;

import javax.inject.Provider;

/**
 * Builds a BootstrapViewModel from eleven Provider holders. No instance is cached: every get() resolves
 * all eleven and constructs a new view model. The Named qualifier recorded above belongs to one of
 * the injected dependencies.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class BootstrapViewModelFactory implements Factory<BootstrapViewModel> {
  /**
   * Supplies the Android Application that is passed as the view model's first argument.
   */
  public final Provider<Application> applicationProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<AuthRepository> authRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  /**
   * Resolved eagerly on each get(), unlike the activity injector, which hands the activity its
   * Provider holder instead.
   */
  public final Provider<EpgRepository> epgRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final Provider<PluginFactory> pluginFactoryProvider;

  /**
   * Resolved on each get() like the rest and passed as the tenth argument.
   */
  public final Provider<OneConsentManagementFactory> oneConsentManagementFactoryProvider;

  /**
   * The only String dependency; its value goes unchanged to the view model's accountKey parameter.
   */
  public final Provider<String> accountKeyProvider;

  /**
   * Holders are stored as given; nothing is resolved until get().
   */
  public BootstrapViewModelFactory(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<EpgRepository> epgRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider, Provider<UserDataStore> userDataStoreProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider, Provider<PluginFactory> pluginFactoryProvider,
      Provider<OneConsentManagementFactory> oneConsentManagementFactoryProvider,
      Provider<String> accountKeyProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.pluginFactoryProvider = pluginFactoryProvider;
    this.oneConsentManagementFactoryProvider = oneConsentManagementFactoryProvider;
    this.accountKeyProvider = accountKeyProvider;
  }

  @Override
  public BootstrapViewModel get() {
    // Argument order must follow newInstance's parameters; every parameter has a distinct type, so
    // a misordering fails to compile rather than swapping values. If any get() throws, no view
    // model is built and the exception propagates out of get().
    return newInstance(applicationProvider.get(), configRepositoryProvider.get(), authRepositoryProvider.get(), userRepositoryProvider.get(), epgRepositoryProvider.get(), analyticsProvider.get(), userDataStoreProvider.get(), preferencesDataStoreProvider.get(), pluginFactoryProvider.get(), oneConsentManagementFactoryProvider.get(), accountKeyProvider.get());
  }

  /**
   * Equivalent to the constructor; it takes the holders in the same eleven-position order.
   */
  public static BootstrapViewModelFactory create(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<EpgRepository> epgRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider, Provider<UserDataStore> userDataStoreProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider, Provider<PluginFactory> pluginFactoryProvider,
      Provider<OneConsentManagementFactory> oneConsentManagementFactoryProvider,
      Provider<String> accountKeyProvider) {
    return new BootstrapViewModelFactory(applicationProvider, configRepositoryProvider, authRepositoryProvider, userRepositoryProvider, epgRepositoryProvider, analyticsProvider, userDataStoreProvider, preferencesDataStoreProvider, pluginFactoryProvider, oneConsentManagementFactoryProvider, accountKeyProvider);
  }

  /**
   * Builds the view model from values that are already resolved and never touches the holders, so
   * each call returns a new BootstrapViewModel.
   */
  public static BootstrapViewModel newInstance(Application app, ConfigRepository configRepository,
      AuthRepository authRepository, UserRepository userRepository, EpgRepository epgRepository,
      OneAnalytics analytics, UserDataStore userDataStore,
      PreferencesDataStore preferencesDataStore, PluginFactory pluginFactory,
      OneConsentManagementFactory oneConsentManagementFactory, String accountKey) {
    return new BootstrapViewModel(app, configRepository, authRepository, userRepository, epgRepository, analytics, userDataStore, preferencesDataStore, pluginFactory, oneConsentManagementFactory, accountKey);
  }
}
