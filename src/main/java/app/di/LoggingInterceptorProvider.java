/*
 * Supplies the HttpLoggingInterceptor binding. Each get() resolves a NetworkLogger and passes it
 * to AppModule.provideLoggingInterceptor. ApiKeyProvider in this package is a factory for that
 * NetworkLogger type.
 */
package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.network2.NetworkLogger;
import okhttp3.logging.HttpLoggingInterceptor;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LoggingInterceptorProvider implements Factory<HttpLoggingInterceptor> {
  /**
   * Supplies the NetworkLogger, resolved again on every get().
   */
  public final Provider<NetworkLogger> providerProvider;

  public LoggingInterceptorProvider(Provider<NetworkLogger> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(providerProvider.get());
  }

  public static LoggingInterceptorProvider create(Provider<NetworkLogger> providerProvider) {
    return new LoggingInterceptorProvider(providerProvider);
  }

  /**
   * A null interceptor from the module throws NullPointerException.
   */
  public static HttpLoggingInterceptor provideLoggingInterceptor(NetworkLogger provider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLoggingInterceptor(provider));
  }
}
