/*
 * Supplies the Cache.Config binding built from a ComponentParser. Each get() resolves the parser
 * again and passes it to AppModule.provideCache. The factory stores nothing despite its Singleton
 * metadata.
 */
package app.di;

import cache.Cache;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import component.parser.ComponentParser;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CacheProvider implements Factory<Cache.Config> {
  public final Provider<ComponentParser> providerProvider;

  public CacheProvider(Provider<ComponentParser> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public Cache.Config get() {
    return provideCache(providerProvider.get());
  }

  public static CacheProvider create(Provider<ComponentParser> providerProvider) {
    return new CacheProvider(providerProvider);
  }

  /**
   * A null config from the module throws NullPointerException here rather than at the injection
   * point.
   */
  public static Cache.Config provideCache(ComponentParser provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCache(provider));
  }
}
