package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;
import vj.c_2;
import xq.l_2;

/**
 * Builds a DownloadManager from a PluginFactory and a ConfigRepository. Both are resolved on each
 * get, in that order.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DownloadManagerProvider implements Factory<DownloadManager> {
  public final c_2<PluginFactory> contextProvider;

  public final c_2<ConfigRepository> storeProvider;

  public DownloadManagerProvider(c_2<PluginFactory> contextProvider,
      c_2<ConfigRepository> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  @l_2
  public DownloadManager get() {
    return provideDownloadManager(contextProvider.get(), storeProvider.get());
  }

  public static DownloadManagerProvider create(c_2<PluginFactory> contextProvider,
      c_2<ConfigRepository> storeProvider) {
    return new DownloadManagerProvider(contextProvider, storeProvider);
  }

  /**
   * Unlike most providers here, this result is returned straight from AppModule, without passing
   * through Preconditions.f.
   */
  @l_2
  public static DownloadManager provideDownloadManager(PluginFactory provider,
      ConfigRepository downloadManagerKey) {
    // The parameter named downloadManagerKey is the ConfigRepository instance.
    return AppModule.INSTANCE.provideDownloadManager(provider, downloadManagerKey);
  }
}
