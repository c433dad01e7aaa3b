/*
 * Builds BillingRepository instances for dependency injection from the application, a purchase
 * service, an IapPlugin provider, order and user stores, the auth and user repositories and a
 * response handler. get resolves seven of the eight providers and passes the IapPlugin provider
 * through, so the plugin is obtained only when the repository asks for it. Every call builds a new
 * repository and nothing is cached here. newIapRepository builds one from values the caller
 * already resolved.
 */
package app.playback2;

import android.app.Application;

import app.remote.api.NetworkResponseHandler;
import app.remote.api.PurchaseService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.datastore.OrderIdStore;
import app.datastore.UserDataStore;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class IapRepositoryFactory implements Factory<BillingRepository> {
  public final Provider<Application> applicationProvider;

  public final Provider<PurchaseService> iapServiceProvider;

  /**
   * Kept lazy so constructing the billing repository does not require a plugin instance to be
   * available yet.
   */
  public final Provider<IapPlugin> iapPluginProvider;

  public final Provider<OrderIdStore> billingDataStoreProvider;

  /**
   * Resolved eagerly in get. AuthRepository holds only a provider of BillingRepository, which lets
   * an AuthRepository be finished before this factory asks for it.
   */
  public final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Also resolved eagerly. Building a UserRepository in turn resolves an AuthRepository through
   * UserRepositoryFactory.get.
   */
  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<NetworkResponseHandler> responseHandlerProvider;

  public IapRepositoryFactory(
      Provider<Application> applicationProvider,
      Provider<PurchaseService> iapServiceProvider,
      Provider<IapPlugin> iapPluginProvider,
      Provider<OrderIdStore> billingDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    this.applicationProvider = applicationProvider;
    this.iapServiceProvider = iapServiceProvider;
    this.iapPluginProvider = iapPluginProvider;
    this.billingDataStoreProvider = billingDataStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.responseHandlerProvider = responseHandlerProvider;
  }

  @Override
  public BillingRepository get() {
    // Argument order must follow the BillingRepository constructor. The third argument is the
    // unresolved plugin provider.
    return new BillingRepository(
        applicationProvider.get(),
        iapServiceProvider.get(),
        iapPluginProvider,
        billingDataStoreProvider.get(),
        authRepositoryProvider.get(),
        userRepositoryProvider.get(),
        userDataStoreProvider.get(),
        responseHandlerProvider.get());
  }

  public static IapRepositoryFactory create(
      Provider<Application> applicationProvider,
      Provider<PurchaseService> iapServiceProvider,
      Provider<IapPlugin> iapPluginProvider,
      Provider<OrderIdStore> billingDataStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<NetworkResponseHandler> responseHandlerProvider) {
    return new IapRepositoryFactory(
        applicationProvider,
        iapServiceProvider,
        iapPluginProvider,
        billingDataStoreProvider,
        authRepositoryProvider,
        userRepositoryProvider,
        userDataStoreProvider,
        responseHandlerProvider);
  }

  /**
   * Takes the plugin as a provider even here, since the constructor expects one.
   */
  public static BillingRepository newIapRepository(Application context,
      PurchaseService iapService,
      Provider<IapPlugin> iapPluginProvider, OrderIdStore billingDataStore,
      AuthRepository authRepository, UserRepository userRepository, UserDataStore userDataStore,
      NetworkResponseHandler responseHandler) {
    return new BillingRepository(context, iapService, iapPluginProvider, billingDataStore, authRepository, userRepository, userDataStore, responseHandler);
  }
}
