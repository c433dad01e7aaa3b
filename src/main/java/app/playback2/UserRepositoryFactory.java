package app.playback2;

import app.remote.api.NetworkResponseHandler;
import app.remote.api.UserApi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.UserDataStore;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;
import vj.c_2;

/**
 * Every get() builds a new UserRepository and this factory keeps no instance, so the Singleton
 * scope recorded here takes effect only where the factory is wrapped.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class UserRepositoryFactory implements Factory<UserRepository> {
  public final c_2<UserApi> userServiceProvider;

  public final c_2<UserDataStore> userDataStoreProvider;

  public final c_2<AuthRepository> authRepositoryProvider;

  public final c_2<NetworkResponseHandler> responseHandlerProvider;

  public final c_2<IapPlugin> iapPluginProvider;

  public UserRepositoryFactory(
      c_2<UserApi> userServiceProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<AuthRepository> authRepositoryProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<IapPlugin> iapPluginProvider) {
    this.userServiceProvider = userServiceProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.iapPluginProvider = iapPluginProvider;
  }

  @Override
  public UserRepository get() {
    // AuthRepository is resolved before the repository exists, so it must be constructible without
    // UserRepository. The IapPlugin provider is handed over without calling get().
    return new UserRepository(
        userServiceProvider.get(),
        userDataStoreProvider.get(),
        authRepositoryProvider.get(),
        responseHandlerProvider.get(),
        iapPluginProvider);
  }

  public static UserRepositoryFactory create(
      c_2<UserApi> userServiceProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<AuthRepository> authRepositoryProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider,
      c_2<IapPlugin> iapPluginProvider) {
    return new UserRepositoryFactory(
        userServiceProvider,
        userDataStoreProvider,
        authRepositoryProvider,
        responseHandlerProvider,
        iapPluginProvider);
  }

  /**
   * Builds the same way as get() for callers that already hold resolved instances. The IapPlugin
   * still arrives as a provider.
   */
  public static UserRepository newUserRepository(
      UserApi userService,
      UserDataStore userDataStore,
      AuthRepository authRepository,
      NetworkResponseHandler responseHandler,
      c_2<IapPlugin> iapPluginProvider) {
    return new UserRepository(userService, userDataStore, authRepository, responseHandler, iapPluginProvider);
  }
}
