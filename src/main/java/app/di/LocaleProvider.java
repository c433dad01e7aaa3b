/*
 * Supplies the UserApi binding. Each get() resolves a ServiceFactory and passes it to
 * AppModule.provideLocale, and no result is kept between calls despite the Singleton metadata.
 */
package app.di;

import app.remote.api.ServiceFactory;
import app.remote.api.UserApi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LocaleProvider implements Factory<UserApi> {
  public final Provider<ServiceFactory> providerProvider;

  public LocaleProvider(Provider<ServiceFactory> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public UserApi get() {
    return provideLocale(providerProvider.get());
  }

  public static LocaleProvider create(Provider<ServiceFactory> providerProvider) {
    return new LocaleProvider(providerProvider);
  }

  /**
   * Static, so a caller that already holds a ServiceFactory can skip the factory. A null result
   * throws NullPointerException.
   */
  public static UserApi provideLocale(ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLocale(provider));
  }
}
