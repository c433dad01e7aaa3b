package app.playback2;

import android.app.Application;

import app.remote.api.AuthService;
import app.remote.api.NetworkResponseHandler;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.UserDataStore;
import vj.c_2;

/**
 * Named qualifier metadata: some dependency is chosen by name. Each get() builds a fresh
 * AuthTveRepository, and nothing is cached in this factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DeeplinkRepositoryFactory implements Factory<AuthTveRepository> {
  public final c_2<Application> applicationProvider;

  public final c_2<String> deeplinkReceiverProvider;

  public final c_2<AuthService> authServiceProvider;

  public final c_2<UserDataStore> userDataStoreProvider;

  /**
   * Kept as a provider, so building AuthTveRepository never forces a UserRepository, and with it
   * an AuthRepository, into existence.
   */
  public final c_2<UserRepository> userRepositoryProvider;

  public final c_2<NetworkResponseHandler> responseHandlerProvider;

  public DeeplinkRepositoryFactory(
      c_2<Application> applicationProvider,
      c_2<String> deeplinkReceiverProvider,
      c_2<AuthService> authServiceProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<UserRepository> userRepositoryProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.deeplinkReceiverProvider = deeplinkReceiverProvider;
    this.authServiceProvider = authServiceProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
  }

  @Override
  public AuthTveRepository get() {
    // Five of six dependencies are resolved at construction. Only the user repository stays a
    // provider.
    return new AuthTveRepository(
        applicationProvider.get(),
        deeplinkReceiverProvider.get(),
        authServiceProvider.get(),
        userDataStoreProvider.get(),
        userRepositoryProvider,
        responseHandlerProvider.get());
  }

  public static DeeplinkRepositoryFactory create(
      c_2<Application> applicationProvider,
      c_2<String> deeplinkReceiverProvider,
      c_2<AuthService> authServiceProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<UserRepository> userRepositoryProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider) {
    return new DeeplinkRepositoryFactory(
        applicationProvider,
        deeplinkReceiverProvider,
        authServiceProvider,
        userDataStoreProvider,
        userRepositoryProvider,
        responseHandlerProvider);
  }

  /**
   * Same construction for callers holding resolved instances. The user repository still has to be
   * passed as a provider.
   */
  public static AuthTveRepository newDeeplinkRepository(
      Application context,
      String deeplinkReceiver,
      AuthService authService,
      UserDataStore userDataStore,
      c_2<UserRepository> userRepository,
      NetworkResponseHandler responseHandler) {
    return new AuthTveRepository(context, deeplinkReceiver, authService, userDataStore, userRepository, responseHandler);
  }
}
