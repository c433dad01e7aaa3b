/*
 * Fills seven fields of a MoreFragment from providers stored at construction. injectMembers asks
 * each provider for one value in a fixed order and passes it to the matching static setter, which
 * assigns the field directly. The setters are public and static, so a single field can be set
 * without building the injector. create() does nothing beyond calling the constructor with the
 * same arguments in the same order.
 */
package app.ui;

import app.playback2.ConfigRepository;
import app.playback2.EpgRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import navigation.ActionNavigator.ActionNavigatorFactory;

import dagger.MembersInjector;

import app.datastore.PreferencesDataStore;
import app.datastore.UserDataStore;

import tv.accedo.one.app.more.MoreFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import consent.OneConsentManagementFactory;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class MoreFragmentMembersInjector implements MembersInjector<MoreFragment> {
  /**
   * Each provider is asked for a value on every injectMembers call; whether that yields a new
   * object depends on how the type is bound.
   */
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<EpgRepository> epgRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<ActionNavigatorFactory> navigationListenerFactoryProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final Provider<OneConsentManagementFactory> consentManagementFactoryProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved until injectMembers runs.
   */
  public MoreFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider, Provider<OneAnalytics> analyticsProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.consentManagementFactoryProvider = consentManagementFactoryProvider;
  }

  @Override
  public void injectMembers(MoreFragment instance) {
    // Order: config, EPG, analytics, user data, navigation factory, preferences, consent factory.
    // If a provider throws, the fields before it are already set and the ones after it keep their
    // old values.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectEpgRepository(instance, epgRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
    injectConsentManagementFactory(instance, consentManagementFactoryProvider.get());
  }

  public static MembersInjector<MoreFragment> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<EpgRepository> epgRepositoryProvider, Provider<OneAnalytics> analyticsProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    // Argument order must match the constructor's parameters; several share no type, so a swap
    // would not compile, but the order here is what binds each provider to its field.
    return new MoreFragmentMembersInjector(configRepositoryProvider, epgRepositoryProvider, analyticsProvider, userDataStoreProvider, navigationListenerFactoryProvider, preferencesDataStoreProvider, consentManagementFactoryProvider);
  }

  /**
   * Writes the field from another package, so the target field on MoreFragment must be public and
   * non-final; the annotation names the field this setter fills.
   */
  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.configRepository")
  public static void injectConfigRepository(MoreFragment instance,
      ConfigRepository configRepository) {
    // No null check: whatever the provider returned, null included, is stored as is.
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.epgRepository")
  public static void injectEpgRepository(MoreFragment instance, EpgRepository epgRepository) {
    instance.epgRepository = epgRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.analytics")
  public static void injectAnalytics(MoreFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.userDataStore")
  public static void injectUserDataStore(MoreFragment instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(MoreFragment instance,
      ActionNavigatorFactory navigationListenerFactory) {
    // The field name navigationListenerFactory differs from its type ActionNavigatorFactory; the
    // setter and provider use the field's name.
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.preferencesDataStore")
  public static void injectPreferencesDataStore(MoreFragment instance,
      PreferencesDataStore preferencesDataStore) {
    instance.preferencesDataStore = preferencesDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreFragment.consentManagementFactory")
  public static void injectConsentManagementFactory(MoreFragment instance,
      OneConsentManagementFactory consentManagementFactory) {
    // Last field filled by injectMembers, so it is set only if all six earlier providers returned
    // without throwing.
    instance.consentManagementFactory = consentManagementFactory;
  }
}
