/*
 * Fills OneLegalDialogFragment's two injected fields, configRepository and preferencesDataStore,
 * from providers stored at construction. injectMembers queries each provider once per call and
 * writes the fields in that order. The static per-field methods set one field from a value the
 * caller already has, bypassing the providers, and create only forwards both providers to the
 * constructor.
 */
package app.dalveno;

import app.playback2.ConfigRepository;

import app.datastore.PreferencesDataStore;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

import tv.accedo.one.app.dialogs.OneLegalDialogFragment;

@DaggerGenerated
@QualifierMetadata
public final class OneLegalDialogFragmentMembersInjector implements MembersInjector<OneLegalDialogFragment> {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public OneLegalDialogFragmentMembersInjector(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
  }

  public static MembersInjector<OneLegalDialogFragment> create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider) {
    return new OneLegalDialogFragmentMembersInjector(configRepositoryProvider, preferencesDataStoreProvider);
  }

  @Override
  public void injectMembers(OneLegalDialogFragment instance) {
    // Each get() runs on every injectMembers call; whether a new object comes back depends on how
    // that binding is scoped.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
  }

  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneLegalDialogFragment.configRepository")
  public static void injectConfigRepository(OneLegalDialogFragment instance,
      ConfigRepository configRepository) {
    // Plain field write with no null check; whatever the caller passes is stored as is.
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneLegalDialogFragment.preferencesDataStore")
  public static void injectPreferencesDataStore(OneLegalDialogFragment instance,
      PreferencesDataStore preferencesDataStore) {
    // Same plain write for the data store field; it is independent of the configRepository write
    // above.
    instance.preferencesDataStore = preferencesDataStore;
  }
}
