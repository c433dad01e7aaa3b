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
 * Builds the Named b0_2 variant. Its inputs match HttpClientProvider's, and the qualifier keeps
 * the two bindings of the same type apart.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SecureClientProvider implements Factory<b0_2> {
  public final c_2<Application> applicationProvider;

  public final c_2<HeadersInterceptor> configProvider;

  public final c_2<HttpLoggingInterceptor> interceptorProvider;

  public SecureClientProvider(c_2<Application> applicationProvider,
      c_2<HeadersInterceptor> configProvider,
      c_2<HttpLoggingInterceptor> interceptorProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public b0_2 get() {
    // The three dependencies are resolved on every call, in order: application, headers, logging.
    return provideSecureClient(applicationProvider.get(), configProvider.get(), interceptorProvider.get());
  }

  public static SecureClientProvider create(c_2<Application> applicationProvider,
      c_2<HeadersInterceptor> configProvider,
      c_2<HttpLoggingInterceptor> interceptorProvider) {
    return new SecureClientProvider(applicationProvider, configProvider, interceptorProvider);
  }

  /**
   * The argument order must match AppModule.provideSecureClient: the Application, then the headers
   * interceptor, then the logging interceptor.
   */
  public static b0_2 provideSecureClient(Application application,
      HeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return Preconditions.f(AppModule.INSTANCE.provideSecureClient(application, apiInterceptor, interceptor));
  }
}
