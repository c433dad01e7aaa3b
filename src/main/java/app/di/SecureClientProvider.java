/*
 * Each get() resolves the Application, the headers interceptor and the logging interceptor in that
 * order, then passes them by position to AppModule.provideSecureClient. The factory holds only the
 * providers and no client, so every get() reaches the module again. Because the inputs match
 * HttpClientProvider's, any change to one factory's dependencies usually has to be made to the
 * other as well.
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
 * Builds the Named OkHttpClient variant. Its inputs match HttpClientProvider's, and the qualifier keeps
 * the two bindings of the same type apart.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SecureClientProvider implements Factory<OkHttpClient> {
  /**
   * Supplies the Application, passed first.
   */
  public final Provider<Application> applicationProvider;

  /**
   * Supplies the headers interceptor, passed second as apiInterceptor.
   */
  public final Provider<AccedoHeadersInterceptor> configProvider;

  /**
   * Supplies the HttpLoggingInterceptor, passed third.
   */
  public final Provider<HttpLoggingInterceptor> interceptorProvider;

  public SecureClientProvider(Provider<Application> applicationProvider,
      Provider<AccedoHeadersInterceptor> configProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideSecureClient(applicationProvider.get(), configProvider.get(), interceptorProvider.get());
  }

  public static SecureClientProvider create(Provider<Application> applicationProvider,
      Provider<AccedoHeadersInterceptor> configProvider,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new SecureClientProvider(applicationProvider, configProvider, interceptorProvider);
  }

  /**
   * A null client from the module throws NullPointerException.
   */
  public static OkHttpClient provideSecureClient(Application application,
      AccedoHeadersInterceptor apiInterceptor, HttpLoggingInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSecureClient(application, apiInterceptor, interceptor));
  }
}
