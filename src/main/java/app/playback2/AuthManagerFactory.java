/*
 * Builds AuthUiRepository instances for dependency injection from a response handler and an auth
 * service. The component gets the factory through create and then calls get. Each get resolves
 * both providers and constructs a new repository. This class keeps no instance, so any
 * single-instance behaviour comes from whoever wraps it.
 */
package app.playback2;

import app.remote.api.AuthService;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AuthManagerFactory implements Factory<AuthUiRepository> {
  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public final Provider<AuthService> authServiceProvider;

  public AuthManagerFactory(
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<AuthService> authServiceProvider) {
    this.responseHandlerProvider = responseHandlerProvider;
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public AuthUiRepository get() {
    // Both providers are resolved here at call time, not in the constructor, so the factory can
    // exist before its dependencies can be supplied.
    return new AuthUiRepository(responseHandlerProvider.get(), authServiceProvider.get());
  }

  public static AuthManagerFactory create(
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<AuthService> authServiceProvider) {
    return new AuthManagerFactory(responseHandlerProvider, authServiceProvider);
  }

  public static AuthUiRepository newAuthManager(NetworkResponseHandler responseHandler,
      AuthService authService) {
    return new AuthUiRepository(responseHandler, authService);
  }
}
