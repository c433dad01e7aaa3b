/*
 * Supplies the PageService binding. Each get() resolves a ServiceFactory and hands it to
 * AppModule.provideConfig, and no result is kept between calls.
 */
package app.di;

import app.remote.api.PageService;
import app.remote.api.ServiceFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConfigProvider implements Factory<PageService> {
  public final Provider<ServiceFactory> providerProvider;

  public ConfigProvider(Provider<ServiceFactory> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public PageService get() {
    return provideConfig(providerProvider.get());
  }

  public static ConfigProvider create(Provider<ServiceFactory> providerProvider) {
    return new ConfigProvider(providerProvider);
  }

  /**
   * Static, so code that already holds a ServiceFactory can skip the factory. A null service from
   * the module throws NullPointerException.
   */
  public static PageService provideConfig(ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConfig(provider));
  }
}
