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

import vj.c_2;

/**
 * Produces ComponentViewFactory from five dependencies. The Singleton scope is only recorded as
 * metadata: this class keeps no instance, and every get() constructs a new one.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class RepositoryBundleFactory implements Factory<ComponentViewFactory> {
  public final c_2<ConfigRepository> configRepositoryProvider;

  public final c_2<ContentRepository> contentRepositoryProvider;

  public final c_2<UserDataStore> userDataStoreProvider;

  public final c_2<OneAnalytics> analyticsProvider;

  public final c_2<DownloadManager> downloadManagerProvider;

  public RepositoryBundleFactory(c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider, c_2<OneAnalytics> analyticsProvider,
      c_2<DownloadManager> downloadManagerProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.analyticsProvider = analyticsProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  /**
   * All five holders are resolved on each call, in the constructor's parameter order.
   */
  @Override
  public ComponentViewFactory get() {
    return newInstance(configRepositoryProvider.get(), contentRepositoryProvider.get(), userDataStoreProvider.get(), analyticsProvider.get(), downloadManagerProvider.get());
  }

  public static RepositoryBundleFactory create(
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider, c_2<OneAnalytics> analyticsProvider,
      c_2<DownloadManager> downloadManagerProvider) {
    return new RepositoryBundleFactory(configRepositoryProvider, contentRepositoryProvider, userDataStoreProvider, analyticsProvider, downloadManagerProvider);
  }

  /**
   * Argument order must match the ComponentViewFactory constructor. The five types differ, so a
   * swap fails to compile.
   */
  public static ComponentViewFactory newInstance(ConfigRepository configRepository,
      ContentRepository contentRepository, UserDataStore userDataStore, OneAnalytics analytics,
      DownloadManager downloadManager) {
    return new ComponentViewFactory(configRepository, contentRepository, userDataStore, analytics, downloadManager);
  }
}
