package app.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import network.HeadersInterceptor;
import no.b0_2;

import okhttp3.logging.HttpLoggingInterceptor;

import vj.c_2;

/**
 * Builds the unqualified b0_2 from the Application, a HeadersInterceptor and an
 * HttpLoggingInterceptor. SecureClientProvider builds the Named variant from the same inputs.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class HttpClientProvider implements Factory<b0_2> {
  public final c_2<Application> applicationProvider;

  public final c_2<HeadersInterceptor> configProvider;

  public final c_2<HttpLoggingInterceptor> interceptorProvider;

  public HttpClientProvider(c_2<Application> applicationProvider,
      c_2<HeadersInterceptor> configProvider,
      c_2<HttpLoggingInterceptor> interceptorProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public b0_2 get() {
    // The three dependencies are resolved on every call, in order: application, headers, logging.
    return provideHttpClient(applicationProvider.get(), configProvider.get(), interceptorProvider.get());
  }

  public static HttpClientProvider create(c_2<Application> applicationProvider,
      c_2<HeadersInterceptor> configProvider,
      c_2<HttpLoggingInterceptor> interceptorProvider) {
    return new HttpClientProvider(applicationProvider, configProvider, interceptorProvider);
  }

  /**
   * The argument order must match AppModule.provideHttpClient: the Application, then the headers
   * interceptor, then the logging interceptor.
   */
  public static b0_2 provideHttpClient(Application application,
      HeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return Preconditions.f(AppModule.INSTANCE.provideHttpClient(application, apiInterceptor, interceptor));
  }
}
