/*
 * Supplies the AuthService binding. Each get() resolves a ServiceFactory and passes it to
 * AppModule.provideService, and no service is kept between calls despite the Singleton metadata.
 */
package app.di;

import app.remote.api.AuthService;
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
public final class ServiceProvider implements Factory<AuthService> {
  public final Provider<ServiceFactory> providerProvider;

  public ServiceProvider(Provider<ServiceFactory> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AuthService get() {
    return provideService(providerProvider.get());
  }

  public static ServiceProvider create(Provider<ServiceFactory> providerProvider) {
    return new ServiceProvider(providerProvider);
  }

  /**
   * Static, so a caller with a ServiceFactory can skip the factory. A null result throws
   * NullPointerException.
   */
  public static AuthService provideService(ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideService(provider));
  }
}
