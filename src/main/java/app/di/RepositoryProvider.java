/*
 * Supplies the CatalogService binding. Each get() resolves a ServiceFactory and passes it to
 * AppModule.provideRepository, and nothing is retained between calls despite the Singleton
 * metadata.
 */
package app.di;

import app.remote.api.CatalogService;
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
public final class RepositoryProvider implements Factory<CatalogService> {
  public final Provider<ServiceFactory> providerProvider;

  public RepositoryProvider(Provider<ServiceFactory> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CatalogService get() {
    return provideRepository(providerProvider.get());
  }

  public static RepositoryProvider create(Provider<ServiceFactory> providerProvider) {
    return new RepositoryProvider(providerProvider);
  }

  /**
   * Static, so callers holding a ServiceFactory can skip the factory. A null result from the
   * module throws NullPointerException.
   */
  public static CatalogService provideRepository(ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRepository(provider));
  }
}
