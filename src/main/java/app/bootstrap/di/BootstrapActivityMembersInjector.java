package app.bootstrap.di;

import app.playback2.ConfigRepository;
import repositories.EpgRepository;
import app.datastore.PreferencesDataStore;
import app.datastore.UserDataStore;
import deeplink.DeeplinkResolver;
import navigation.ActionNavigator;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import rh.g_2;

import tv.accedo.one.app.bootstrap.BootstrapActivity;
import tv.accedo.one.app.navigation.views.OneNavigationViewManager;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;

import vj.c_2;

/**
 * Writes the injected fields of BootstrapActivity. Six values are resolved once, at injection
 * time. The download manager and EPG repository are stored as their c_2 holders, so the activity
 * decides when to resolve them.
 */
@DaggerGenerated
@QualifierMetadata
public final class BootstrapActivityMembersInjector implements g_2<BootstrapActivity> {
  public final c_2<ConfigRepository> configRepositoryProvider;

  public final c_2<UserDataStore> userDataStoreProvider;

  public final c_2<PreferencesDataStore> preferencesDataStoreProvider;

  public final c_2<DeeplinkResolver> deeplinkResolverProvider;

  public final c_2<OneNavigationViewManager> oneNavigationViewManagerProvider;

  public final c_2<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider;

  public final c_2<DownloadManager> downloadManagerProvider;

  public final c_2<EpgRepository> epgRepositoryProvider;

  /**
   * Argument order must match create() and the field list. Each argument is kept as given, and
   * nothing is resolved here.
   */
  public BootstrapActivityMembersInjector(c_2<ConfigRepository> configRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider, c_2<PreferencesDataStore> preferencesDataStoreProvider,
      c_2<DeeplinkResolver> deeplinkResolverProvider,
      c_2<OneNavigationViewManager> oneNavigationViewManagerProvider,
      c_2<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      c_2<DownloadManager> downloadManagerProvider,
      c_2<EpgRepository> epgRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.deeplinkResolverProvider = deeplinkResolverProvider;
    this.oneNavigationViewManagerProvider = oneNavigationViewManagerProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  public static g_2<BootstrapActivity> create(c_2<ConfigRepository> configRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider, c_2<PreferencesDataStore> preferencesDataStoreProvider,
      c_2<DeeplinkResolver> deeplinkResolverProvider,
      c_2<OneNavigationViewManager> oneNavigationViewManagerProvider,
      c_2<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      c_2<DownloadManager> downloadManagerProvider,
      c_2<EpgRepository> epgRepositoryProvider) {
    return new BootstrapActivityMembersInjector(configRepositoryProvider, userDataStoreProvider,
        preferencesDataStoreProvider, deeplinkResolverProvider, oneNavigationViewManagerProvider,
        navigationListenerFactoryProvider, downloadManagerProvider, epgRepositoryProvider);
  }

  /**
   * Fields are written in declaration order, and each get() is called only here, once per
   * injection. A second call resolves all six values again and overwrites them.
   */
  @Override
  public void a(BootstrapActivity instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
    injectDeeplinkResolver(instance, deeplinkResolverProvider.get());
    injectOneNavigationView(instance, oneNavigationViewManagerProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    // The holder itself is passed, not its get() result, so the activity's field must stay typed
    // as c_2<DownloadManager>.
    injectDownloadManager(instance, downloadManagerProvider);
    // The EPG repository works the same way: the activity receives the holder.
    injectEpgRepository(instance, epgRepositoryProvider);
  }

  /**
   * The signature string names the activity field written below. Keep it in step with the field
   * name when renaming.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.configRepository")
  public static void injectConfigRepository(BootstrapActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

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
   * The method name leaves out "Manager", but it writes oneNavigationViewManager.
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
   * The field name ends in Provider because it holds the c_2 itself, unlike the six fields above.
   */
  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.downloadManagerProvider")
  public static void injectDownloadManager(BootstrapActivity instance,
      c_2<DownloadManager> downloadManagerProvider) {
    instance.downloadManagerProvider = downloadManagerProvider;
  }

  @InjectedFieldSignature("tv.accedo.one.app.bootstrap.BootstrapActivity.epgRepositoryProvider")
  public static void injectEpgRepository(BootstrapActivity instance,
      c_2<EpgRepository> epgRepositoryProvider) {
    instance.epgRepositoryProvider = epgRepositoryProvider;
  }
}
