/*
 * Fills four fields of a MoreItemsFragment from providers kept since construction. injectMembers
 * takes one value from each provider in a fixed order and hands it to the matching public static
 * setter, which writes the field directly. create() only forwards its arguments to the constructor
 * in the same order.
 */
package app.ui;

import app.playback2.ConfigRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import consent.OneConsentManagementFactory;

import dagger.MembersInjector;

import app.datastore.PreferencesDataStore;
import app.datastore.UserDataStore;

import tv.accedo.one.app.more.MoreItemsFragment;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class MoreItemsFragmentMembersInjector implements MembersInjector<MoreItemsFragment> {
  /**
   * Queried again on each injectMembers call; a fresh object or a shared one depends on the type's
   * binding.
   */
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final Provider<UserDataStore> userDataStoreProvider;

  public final Provider<OneConsentManagementFactory> consentManagementFactoryProvider;

  /**
   * Keeps the four providers unresolved; no provider is called until injectMembers.
   */
  public MoreItemsFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.consentManagementFactoryProvider = consentManagementFactoryProvider;
  }

  @Override
  public void injectMembers(MoreItemsFragment instance) {
    // Order: config, preferences, user data, consent factory. A provider that throws leaves the
    // earlier fields set and the later ones unchanged.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectConsentManagementFactory(instance, consentManagementFactoryProvider.get());
  }

  public static MembersInjector<MoreItemsFragment> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PreferencesDataStore> preferencesDataStoreProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    return new MoreItemsFragmentMembersInjector(configRepositoryProvider, preferencesDataStoreProvider, userDataStoreProvider, consentManagementFactoryProvider);
  }

  /**
   * Assigns across packages, so the field on MoreItemsFragment must be public and non-final; the
   * annotation records which field this fills.
   */
  @InjectedFieldSignature("tv.accedo.one.app.more.MoreItemsFragment.configRepository")
  public static void injectConfigRepository(MoreItemsFragment instance,
      ConfigRepository configRepository) {
    // Stores the value without any null check.
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreItemsFragment.preferencesDataStore")
  public static void injectPreferencesDataStore(MoreItemsFragment instance,
      PreferencesDataStore preferencesDataStore) {
    instance.preferencesDataStore = preferencesDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreItemsFragment.userDataStore")
  public static void injectUserDataStore(MoreItemsFragment instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.more.MoreItemsFragment.consentManagementFactory")
  public static void injectConsentManagementFactory(MoreItemsFragment instance,
      OneConsentManagementFactory consentManagementFactory) {
    // Filled last, so it is set only when the three earlier providers succeed.
    instance.consentManagementFactory = consentManagementFactory;
  }
}
