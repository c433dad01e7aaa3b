package app.di;

import app.remote.api.PurchaseService;
import app.remote.api.ServiceFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

/**
 * Supplies a qualified PurchaseService built from a ServiceFactory and a OkHttpClient. Each get resolves
 * both, in that order.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SessionProvider implements Factory<PurchaseService> {
  public final Provider<ServiceFactory> providerProvider;

  public final Provider<OkHttpClient> settingsProvider;

  public SessionProvider(Provider<ServiceFactory> providerProvider,
      Provider<OkHttpClient> settingsProvider) {
    this.providerProvider = providerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PurchaseService get() {
    return provideSession(providerProvider.get(), settingsProvider.get());
  }

  public static SessionProvider create(Provider<ServiceFactory> providerProvider,
      Provider<OkHttpClient> settingsProvider) {
    return new SessionProvider(providerProvider, settingsProvider);
  }

  /**
   * The argument order must match AppModule.provideSession: the ServiceFactory first, then the
   * OkHttpClient.
   */
  public static PurchaseService provideSession(ServiceFactory provider, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSession(provider, client));
  }
}
