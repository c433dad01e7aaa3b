/*
 * Supplies the BeaconApi binding. Each get() resolves a ServiceFactory from the stored provider
 * and passes it to AppModule.provideAuth. The Singleton scope is only recorded as metadata, and
 * this factory keeps no instance of its own.
 */
package app.di;

import app.remote.api.BeaconApi;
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
public final class AuthProvider implements Factory<BeaconApi> {
  public final Provider<ServiceFactory> providerProvider;

  public AuthProvider(Provider<ServiceFactory> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public BeaconApi get() {
    return provideAuth(providerProvider.get());
  }

  public static AuthProvider create(Provider<ServiceFactory> providerProvider) {
    return new AuthProvider(providerProvider);
  }

  /**
   * Callers that already hold a ServiceFactory can use this directly; a null result from the
   * module throws NullPointerException.
   */
  public static BeaconApi provideAuth(ServiceFactory provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuth(provider));
  }
}
