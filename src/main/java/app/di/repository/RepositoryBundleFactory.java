/*
 * Dagger factory that builds a ComponentViewFactory from five dependencies held as Provider
 * holders. get() resolves each holder once and passes the values to newInstance, which calls the
 * ComponentViewFactory constructor. create() and newInstance() let callers skip the instance path.
 */
package app.di.repository;

import app.datastore.UserDataStore;
import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.core.analytics.OneAnalytics;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;

import javax.inject.Provider;

/**
 * The Singleton scope is only recorded as metadata. This class keeps no result, so each get()
 * builds a new ComponentViewFactory, and any single shared instance has to come from whatever
 * wraps this factory.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class RepositoryBundleFactory implements Factory<ComponentViewFactory> {
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<ContentRepository> contentRepositoryProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  /**
   * Resolved inside get(), so the ComponentViewFactory receives a DownloadManager value rather
   * than a holder, unlike the bootstrap activity's field.
   */
  public final Provider<DownloadManager> downloadManagerProvider;

  public RepositoryBundleFactory(Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<OneAnalytics> analyticsProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.analyticsProvider = analyticsProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public ComponentViewFactory get() {
    // Argument order matches newInstance, and all five parameter types differ, so a misordering is
    // a compile error; if any get() throws, nothing is constructed.
    return newInstance(configRepositoryProvider.get(), contentRepositoryProvider.get(), userDataStoreProvider.get(), analyticsProvider.get(), downloadManagerProvider.get());
  }

  public static RepositoryBundleFactory create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<OneAnalytics> analyticsProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new RepositoryBundleFactory(configRepositoryProvider, contentRepositoryProvider, userDataStoreProvider, analyticsProvider, downloadManagerProvider);
  }

  public static ComponentViewFactory newInstance(ConfigRepository configRepository,
      ContentRepository contentRepository, UserDataStore userDataStore, OneAnalytics analytics,
      DownloadManager downloadManager) {
    return new ComponentViewFactory(configRepository, contentRepository, userDataStore, analytics, downloadManager);
  }
}
