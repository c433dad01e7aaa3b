/*
 * Copies dependencies from Dagger Provider holders into the fields of a BootstrapActivity. The
 * holders are fixed at construction, through the constructor or create(), and injectMembers is the
 * only instance method that reads them. Each call to it resolves the six eager values afresh, with
 * one get() each, and writes all eight fields. Each static inject method sets one field and can be
 * called without an injector instance; injectMembers uses them the same way.
 */
package app.bootstrap.di;

import app.playback2.ConfigRepository;
import app.playback2.EpgRepository;
import app.datastore.PreferencesDataStore;
import app.datastore.UserDataStore;
import deeplink.DeeplinkResolver;
import navigation.ActionNavigator;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

import tv.accedo.one.app.bootstrap.BootstrapActivity;
import tv.accedo.one.app.navigation.views.OneNavigationViewManager;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;

import javax.inject.Provider;

/**
 * Writes the injected fields of BootstrapActivity. Six values are resolved once, at injection
 * time. The download manager and EPG repository are stored as their Provider holders, so the activity
 * decides when to resolve them.
 */
@DaggerGenerated
@QualifierMetadata
public final class BootstrapActivityMembersInjector implements MembersInjector<BootstrapActivity> {
  /**
   * Resolved on every injectMembers call into the activity's configRepository field; the other
   * five eager holders below work the same way.
   */
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final Provider<DeeplinkResolver> deeplinkResolverProvider;

  public final Provider<OneNavigationViewManager> oneNavigationViewManagerProvider;

  /**
   * Named for the navigationListenerFactory field it fills, though what it supplies is an
   * ActionNavigator.ActionNavigatorFactory.
   */
  public final Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider;

  /**
   * Never resolved here; the holder is stored on the activity as it is.
   */
  public final Provider<DownloadManager> downloadManagerProvider;

  public final Provider<EpgRepository> epgRepositoryProvider;

  /**
   * Stores the holders unchanged, in the same order that injectMembers later uses them.
   */
  public BootstrapActivityMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<DeeplinkResolver> deeplinkResolverProvider,
      Provider<OneNavigationViewManager> oneNavigationViewManagerProvider,
      Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.deeplinkResolverProvider = deeplinkResolverProvider;
    this.oneNavigationViewManagerProvider = oneNavigationViewManagerProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  /**
   * Static factory used in place of the constructor; it takes the holders in the same order and
   * returns the injector typed as MembersInjector.
   */
  public static MembersInjector<BootstrapActivity> create(Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<DeeplinkResolver> deeplinkResolverProvider,
      Provider<OneNavigationViewManager> oneNavigationViewManagerProvider,
      Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<EpgRepository> epgRepositoryProvider) {
    return new BootstrapActivityMembersInjector(configRepositoryProvider, userDataStoreProvider,
        preferencesDataStoreProvider, deeplinkResolverProvider, oneNavigationViewManagerProvider,
        navigationListenerFactoryProvider, downloadManagerProvider, epgRepositoryProvider);
  }

  @Override
  public void injectMembers(BootstrapActivity instance) {
    // Fields are written in this order; if one get() throws, the fields before it are already set
    // and the later ones keep their previous values.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
    injectDeeplinkResolver(instance, deeplinkResolverProvider.get());
    injectOneNavigationView(instance, oneNavigationViewManagerProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    // The holder itself is passed, not its get() result, so the activity's field must stay typed
    // as Provider<DownloadManager>.
    injectDownloadManager(instance, downloadManagerProvider);
    // Like the download manager, the EPG repository holder is stored rather than resolved.
    injectEpgRepository(instance, epgRepositoryProvider);
  }

  /**
   * The annotation records the fully qualified field this method writes; the direct assignment
   * below needs that field to be reachable from this package.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.configRepository")
  public static void injectConfigRepository(BootstrapActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  /**
   * Plain field write with no null check; whatever the provider returned is stored as is.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.userDataStore")
  public static void injectUserDataStore(BootstrapActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.preferencesDataStore")
  public static void injectPreferencesDataStore(BootstrapActivity instance,
      PreferencesDataStore preferencesDataStore) {
    instance.preferencesDataStore = preferencesDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.deeplinkResolver")
  public static void injectDeeplinkResolver(BootstrapActivity instance,
      DeeplinkResolver deeplinkResolver) {
    instance.deeplinkResolver = deeplinkResolver;
  }

  /**
   * The method name drops the Manager suffix, but the field it writes is oneNavigationViewManager.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.oneNavigationViewManager")
  public static void injectOneNavigationView(BootstrapActivity instance,
      OneNavigationViewManager oneNavigationViewManager) {
    instance.oneNavigationViewManager = oneNavigationViewManager;
  }

  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.navigationListenerFactory")
  public static void injectNavigationListenerFactory(BootstrapActivity instance,
      ActionNavigator.ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  /**
   * The field name ends in Provider because it holds the Provider itself, unlike the six fields above.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.downloadManagerProvider")
  public static void injectDownloadManager(BootstrapActivity instance,
      Provider<DownloadManager> downloadManagerProvider) {
    instance.downloadManagerProvider = downloadManagerProvider;
  }

  /**
   * Stores the EPG holder on the activity, the same way injectDownloadManager does.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.epgRepositoryProvider")
  public static void injectEpgRepository(BootstrapActivity instance,
      Provider<EpgRepository> epgRepositoryProvider) {
    instance.epgRepositoryProvider = epgRepositoryProvider;
  }
}
