/*
 * Writes six fields of IAPValidationService from Providers. injectMembers sets the billing data
 * store, user data store, billing repository, user repository and config repository in that order,
 * calling get() on each provider at injection time. The IapPlugin field receives the provider
 * itself. Each field has a static setter annotated with its target, so a single field can also be
 * set without an injector instance.
 */
package app.iap;

import app.datastore.OrderIdStore;
import app.datastore.UserDataStore;
import app.playback2.BillingRepository;
import app.playback2.ConfigRepository;
import app.playback2.UserRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import tv.accedo.one.app.iap.IAPValidationService;
import tv.accedo.one.core.plugins.interfaces.IapPlugin;

@DaggerGenerated
@QualifierMetadata
public final class IapValidationServiceMembersInjector implements MembersInjector<IAPValidationService> {
  /**
   * Yields the OrderIdStore that is stored in the service's billingDataStore field.
   */
  public final Provider<OrderIdStore> billingDataStoreProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Yields the BillingRepository assigned during injectMembers.
   */
  public final Provider<BillingRepository> billingRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  /**
   * Passed on unresolved, so this provider is never queried here.
   */
  public final Provider<IapPlugin> iapPluginProvider;

  /**
   * Only stores the six providers; no provider is queried until injectMembers runs.
   */
  public IapValidationServiceMembersInjector(Provider<OrderIdStore> billingDataStoreProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<IapPlugin> iapPluginProvider) {
    this.billingDataStoreProvider = billingDataStoreProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.iapPluginProvider = iapPluginProvider;
  }

  public static MembersInjector<IAPValidationService> create(
      Provider<OrderIdStore> billingDataStoreProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<IapPlugin> iapPluginProvider) {
    // Takes the providers in the same order as the constructor; swapping two of the same type
    // would go unnoticed only if their types matched, and here all six differ.
    return new IapValidationServiceMembersInjector(billingDataStoreProvider, userDataStoreProvider, billingRepositoryProvider, userRepositoryProvider, configRepositoryProvider, iapPluginProvider);
  }

  @Override
  public void injectMembers(IAPValidationService instance) {
    // Each get() runs now, once per injectMembers call; whether the instance is shared or new
    // depends on the provider.
    injectBillingDataStore(instance, billingDataStoreProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectBillingRepository(instance, billingRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    // Unlike the other five, the Provider itself is stored, so the service obtains the plugin only
    // when it calls get() on it later.
    injectIapPlugin(instance, iapPluginProvider);
  }

  /**
   * The annotation names the target field by its fully qualified path, tying this setter to that
   * field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.billingDataStore")
  public static void injectBillingDataStore(IAPValidationService instance,
      OrderIdStore billingDataStore) {
    instance.billingDataStore = billingDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.billingRepository")
  public static void injectBillingRepository(IAPValidationService instance,
      BillingRepository billingRepository) {
    instance.billingRepository = billingRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.configRepository")
  public static void injectConfigRepository(IAPValidationService instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.iapPlugin")
  public static void injectIapPlugin(IAPValidationService instance, Provider<IapPlugin> iapPlugin) {
    instance.iapPlugin = iapPlugin;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.userDataStore")
  public static void injectUserDataStore(IAPValidationService instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPValidationService.userRepository")
  public static void injectUserRepository(IAPValidationService instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
