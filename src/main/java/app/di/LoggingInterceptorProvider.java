package app.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.network2.NetworkLogger;
import okhttp3.logging.HttpLoggingInterceptor;
import vj.c_2;

/**
 * Builds an HttpLoggingInterceptor around a NetworkLogger. Each get resolves the logger again and
 * asks AppModule for an interceptor.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LoggingInterceptorProvider implements Factory<HttpLoggingInterceptor> {
  public final c_2<NetworkLogger> providerProvider;

  public LoggingInterceptorProvider(c_2<NetworkLogger> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor(providerProvider.get());
  }

  public static LoggingInterceptorProvider create(c_2<NetworkLogger> providerProvider) {
    return new LoggingInterceptorProvider(providerProvider);
  }

  /**
   * The parameter named provider is the NetworkLogger value, not a provider wrapper.
   */
  public static HttpLoggingInterceptor provideLoggingInterceptor(NetworkLogger provider) {
    return Preconditions.f(AppModule.INSTANCE.provideLoggingInterceptor(provider));
  }
}
