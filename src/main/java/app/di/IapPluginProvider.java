/*
 * Supplies a possibly null IapPlugin. Each get() resolves the PluginFactory at once but hands over
 * the ConfigRepository provider itself, so AppModule.provideIapPlugin decides whether and when a
 * ConfigRepository is created. The result is not null-checked.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;
import javax.inject.Provider;
import org.jetbrains.annotations.Nullable;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class IapPluginProvider implements Factory<IapPlugin> {
  /**
   * Passed on unresolved, so calling get() on it is left to the module.
   */
  public final Provider<ConfigRepository> pluginProvider;

  /**
   * Resolved on every get() and passed as the store argument.
   */
  public final Provider<PluginFactory> storeProvider;

  public IapPluginProvider(Provider<ConfigRepository> pluginProvider,
      Provider<PluginFactory> storeProvider) {
    this.pluginProvider = pluginProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  @Nullable
  public IapPlugin get() {
    return provideIapPlugin(pluginProvider, storeProvider.get());
  }

  public static IapPluginProvider create(Provider<ConfigRepository> pluginProvider,
      Provider<PluginFactory> storeProvider) {
    return new IapPluginProvider(pluginProvider, storeProvider);
  }

  /**
   * Returns the module's value unchanged, including null.
   */
  @Nullable
  public static IapPlugin provideIapPlugin(Provider<ConfigRepository> pluginProvider,
      PluginFactory store) {
    return AppModule.INSTANCE.provideIapPlugin(pluginProvider, store);
  }
}
