/*
 * Builds UserRepository instances for dependency injection from the user API, the user data store,
 * an AuthRepository, a response handler and an IapPlugin provider. get resolves four providers and
 * passes the plugin provider through unresolved. Every call builds a new repository, and create
 * and the constructor only store the providers.
 */
package app.playback2;

import app.remote.api.NetworkResponseHandler;
import app.remote.api.UserApi;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.UserDataStore;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class UserRepositoryFactory implements Factory<UserRepository> {
  public final Provider<UserApi> userServiceProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Resolved eagerly in get. AuthRepositoryFactory passes UserRepository to AuthRepository only as
   * a provider, which allows this eager lookup without recursing back into this factory.
   */
  public final Provider<AuthRepository> authRepositoryProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  /**
   * Kept lazy so a plugin need not exist when the user repository is built.
   */
  public final Provider<IapPlugin> iapPluginProvider;

  public UserRepositoryFactory(
      Provider<UserApi> userServiceProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<IapPlugin> iapPluginProvider) {
    this.userServiceProvider = userServiceProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.iapPluginProvider = iapPluginProvider;
  }

  @Override
  public UserRepository get() {
    return new UserRepository(
        userServiceProvider.get(),
        userDataStoreProvider.get(),
        authRepositoryProvider.get(),
        responseHandlerProvider.get(),
        iapPluginProvider);
  }

  public static UserRepositoryFactory create(
      Provider<UserApi> userServiceProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider,
      Provider<IapPlugin> iapPluginProvider) {
    return new UserRepositoryFactory(
        userServiceProvider,
        userDataStoreProvider,
        authRepositoryProvider,
        responseHandlerProvider,
        iapPluginProvider);
  }

  /**
   * Direct construction path. The plugin stays a provider because the constructor takes one.
   */
  public static UserRepository newUserRepository(
      UserApi userService,
      UserDataStore userDataStore,
      AuthRepository authRepository,
      NetworkResponseHandler responseHandler,
      Provider<IapPlugin> iapPluginProvider) {
    return new UserRepository(userService, userDataStore, authRepository, responseHandler, iapPluginProvider);
  }
}
