package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;
import vj.c_2;
import xq.l_2;

/**
 * Builds an IapPlugin. The ConfigRepository is passed on as its provider rather than as a value,
 * so AppModule decides if and when it is resolved.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class IapPluginProvider implements Factory<IapPlugin> {
  public final c_2<ConfigRepository> pluginProvider;

  public final c_2<PluginFactory> storeProvider;

  public IapPluginProvider(c_2<ConfigRepository> pluginProvider,
      c_2<PluginFactory> storeProvider) {
    this.pluginProvider = pluginProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  @l_2
  public IapPlugin get() {
    // Only the PluginFactory is resolved here; the ConfigRepository provider is handed over
    // unresolved.
    return provideIapPlugin(pluginProvider, storeProvider.get());
  }

  public static IapPluginProvider create(c_2<ConfigRepository> pluginProvider,
      c_2<PluginFactory> storeProvider) {
    return new IapPluginProvider(pluginProvider, storeProvider);
  }

  /**
   * The result is returned without passing through Preconditions.f.
   */
  @l_2
  public static IapPlugin provideIapPlugin(c_2<ConfigRepository> pluginProvider,
      PluginFactory store) {
    return AppModule.INSTANCE.provideIapPlugin(pluginProvider, store);
  }
}
