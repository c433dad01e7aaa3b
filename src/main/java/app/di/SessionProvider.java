package app.di;

import app.remote.api.PurchaseService;
import app.remote.api.ServiceFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import no.b0_2;
import vj.c_2;

/**
 * Supplies a qualified PurchaseService built from a ServiceFactory and a b0_2. Each get resolves
 * both, in that order.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SessionProvider implements Factory<PurchaseService> {
  public final c_2<ServiceFactory> providerProvider;

  public final c_2<b0_2> settingsProvider;

  public SessionProvider(c_2<ServiceFactory> providerProvider,
      c_2<b0_2> settingsProvider) {
    this.providerProvider = providerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PurchaseService get() {
    return provideSession(providerProvider.get(), settingsProvider.get());
  }

  public static SessionProvider create(c_2<ServiceFactory> providerProvider,
      c_2<b0_2> settingsProvider) {
    return new SessionProvider(providerProvider, settingsProvider);
  }

  /**
   * The argument order must match AppModule.provideSession: the ServiceFactory first, then the
   * b0_2.
   */
  public static PurchaseService provideSession(ServiceFactory provider, b0_2 client) {
    return Preconditions.f(AppModule.INSTANCE.provideSession(provider, client));
  }
}
