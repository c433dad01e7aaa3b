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
import vj.c_2;

/**
 * get() keeps no instance and builds a new BillingRepository on every call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class IapRepositoryFactory implements Factory<BillingRepository> {
  public final c_2<Application> applicationProvider;

  public final c_2<PurchaseService> iapServiceProvider;

  public final c_2<IapPlugin> iapPluginProvider;

  public final c_2<OrderIdStore> billingDataStoreProvider;

  /**
   * Resolved eagerly. This works only because AuthRepository receives BillingRepository as an
   * unresolved provider, so the two never need each other during construction.
   */
  public final c_2<AuthRepository> authRepositoryProvider;

  public final c_2<UserRepository> userRepositoryProvider;

  public final c_2<UserDataStore> userDataStoreProvider;

  public final c_2<NetworkResponseHandler> responseHandlerProvider;

  public IapRepositoryFactory(
      c_2<Application> applicationProvider,
      c_2<PurchaseService> iapServiceProvider,
      c_2<IapPlugin> iapPluginProvider,
      c_2<OrderIdStore> billingDataStoreProvider,
      c_2<AuthRepository> authRepositoryProvider,
      c_2<UserRepository> userRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider) {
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
    // AuthRepository and UserRepository are built before BillingRepository exists. The IapPlugin
    // provider is passed with get() uncalled.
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
      c_2<Application> applicationProvider,
      c_2<PurchaseService> iapServiceProvider,
      c_2<IapPlugin> iapPluginProvider,
      c_2<OrderIdStore> billingDataStoreProvider,
      c_2<AuthRepository> authRepositoryProvider,
      c_2<UserRepository> userRepositoryProvider,
      c_2<UserDataStore> userDataStoreProvider,
      c_2<NetworkResponseHandler> responseHandlerProvider) {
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
   * Same construction for callers holding resolved instances. IapPlugin remains a provider, while
   * auth and user repositories must already be built.
   */
  public static BillingRepository newIapRepository(Application context,
      PurchaseService iapService,
      c_2<IapPlugin> iapPluginProvider, OrderIdStore billingDataStore,
      AuthRepository authRepository, UserRepository userRepository, UserDataStore userDataStore,
      NetworkResponseHandler responseHandler) {
    return new BillingRepository(context, iapService, iapPluginProvider, billingDataStore, authRepository, userRepository, userDataStore, responseHandler);
  }
}
