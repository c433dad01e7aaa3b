/*
 * Builds AuthTveRepository instances for dependency injection from the application, a receiver
 * string, the auth service, the user data store, the user repository and a response handler. get
 * resolves five providers and hands the UserRepository provider over unresolved, so the user
 * repository is looked up only when the new instance asks for it. Every call builds a new
 * repository; create and the constructor only store providers.
 */
package app.playback2;

import android.app.Application;

import app.remote.api.AuthService;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.UserDataStore;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DeeplinkRepositoryFactory implements Factory<AuthTveRepository> {
  public final Provider<Application> applicationProvider;

  public final Provider<String> deeplinkReceiverProvider;

  public final Provider<AuthService> authServiceProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Left as a provider because UserRepositoryFactory.get resolves an AuthRepository. Keeping this
   * lazy means creating this repository does not build that auth and user chain at construction.
   */
  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public DeeplinkRepositoryFactory(
      Provider<Application> applicationProvider,
      Provider<String> deeplinkReceiverProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.deeplinkReceiverProvider = deeplinkReceiverProvider;
    this.authServiceProvider = authServiceProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
  }

  @Override
  public AuthTveRepository get() {
    // Positional order is application, receiver string, auth service, user data store, user
    // repository provider, response handler, matching the AuthTveRepository constructor.
    return new AuthTveRepository(
        applicationProvider.get(),
        deeplinkReceiverProvider.get(),
        authServiceProvider.get(),
        userDataStoreProvider.get(),
        userRepositoryProvider,
        responseHandlerProvider.get());
  }

  public static DeeplinkRepositoryFactory create(
      Provider<Application> applicationProvider,
      Provider<String> deeplinkReceiverProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    return new DeeplinkRepositoryFactory(
        applicationProvider,
        deeplinkReceiverProvider,
        authServiceProvider,
        userDataStoreProvider,
        userRepositoryProvider,
        responseHandlerProvider);
  }

  public static AuthTveRepository newDeeplinkRepository(
      Application context,
      String deeplinkReceiver,
      AuthService authService,
      UserDataStore userDataStore,
      Provider<UserRepository> userRepository,
      NetworkResponseHandler responseHandler) {
    return new AuthTveRepository(context, deeplinkReceiver, authService, userDataStore, userRepository, responseHandler);
  }
}
