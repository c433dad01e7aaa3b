/*
 * Each get() resolves the Application, the headers interceptor and the logging interceptor in that
 * order, then passes them by position to AppModule.provideHttpClient. The factory holds only the
 * three providers and no client, so every get() reaches the module again. It is declared Singleton
 * but has no qualifier, which is what sets it apart from SecureClientProvider's binding of the
 * same type.
 */
package app.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.network2.AccedoHeadersInterceptor;
import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import javax.inject.Provider;

/**
 * Builds the unqualified OkHttpClient from the Application, a AccedoHeadersInterceptor and an
 * HttpLoggingInterceptor. SecureClientProvider builds the Named variant from the same inputs.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class HttpClientProvider implements Factory<OkHttpClient> {
  /**
   * Supplies the Application, passed first to the module.
   */
  public final Provider<Application> applicationProvider;

  /**
   * Supplies the headers interceptor, passed second as apiInterceptor.
   */
  public final Provider<AccedoHeadersInterceptor> configProvider;

  /**
   * Supplies the HttpLoggingInterceptor, a type that LoggingInterceptorProvider in this package
   * produces.
   */
  public final Provider<HttpLoggingInterceptor> interceptorProvider;

  public HttpClientProvider(Provider<Application> applicationProvider,
      Provider<AccedoHeadersInterceptor> configProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(applicationProvider.get(), configProvider.get(), interceptorProvider.get());
  }

  public static HttpClientProvider create(Provider<Application> applicationProvider,
      Provider<AccedoHeadersInterceptor> configProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new HttpClientProvider(applicationProvider, configProvider, interceptorProvider);
  }

  /**
   * A null client from the module throws NullPointerException.
   */
  public static OkHttpClient provideHttpClient(Application application,
      AccedoHeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHttpClient(application, apiInterceptor, interceptor));
  }
}
