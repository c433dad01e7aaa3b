/*
 * Supplies a DownloadManager that may be absent. Each get() resolves a PluginFactory and then a
 * ConfigRepository and passes both to AppModule.provideDownloadManager. Unlike most bindings here,
 * the result is not null-checked, so injection points must accept null.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;
import javax.inject.Provider;
import org.jetbrains.annotations.Nullable;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DownloadManagerProvider implements Factory<DownloadManager> {
  /**
   * Supplies the PluginFactory, the first argument to the module.
   */
  public final Provider<PluginFactory> contextProvider;

  /**
   * Supplies the ConfigRepository, the second argument.
   */
  public final Provider<ConfigRepository> storeProvider;

  public DownloadManagerProvider(Provider<PluginFactory> contextProvider,
      Provider<ConfigRepository> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  @Nullable
  public DownloadManager get() {
    return provideDownloadManager(contextProvider.get(), storeProvider.get());
  }

  public static DownloadManagerProvider create(Provider<PluginFactory> contextProvider,
      Provider<ConfigRepository> storeProvider) {
    return new DownloadManagerProvider(contextProvider, storeProvider);
  }

  /**
   * Returns the module's result unchanged, null included, because no Preconditions check wraps it.
   */
  @Nullable
  public static DownloadManager provideDownloadManager(PluginFactory provider,
      ConfigRepository downloadManagerKey) {
    return AppModule.INSTANCE.provideDownloadManager(provider, downloadManagerKey);
  }
}
