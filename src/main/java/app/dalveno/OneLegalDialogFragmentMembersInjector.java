package app.dalveno;

import app.playback2.ConfigRepository;

import app.datastore.PreferencesDataStore;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.e_2;
import dagger.internal.q_2;

import rh.g_2;

import tv.accedo.one.app.dialogs.OneLegalDialogFragment;

/**
 * Sets configRepository and then preferencesDataStore on a OneLegalDialogFragment, each from its
 * own provider.
 */
@e_2
@q_2
public final class OneLegalDialogFragmentMembersInjector implements g_2<OneLegalDialogFragment> {
  public final vj.c_2<ConfigRepository> configRepositoryProvider;

  public final vj.c_2<PreferencesDataStore> preferencesDataStoreProvider;

  public OneLegalDialogFragmentMembersInjector(
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<PreferencesDataStore> preferencesDataStoreProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
  }

  public static g_2<OneLegalDialogFragment> create(
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<PreferencesDataStore> preferencesDataStoreProvider) {
    return new OneLegalDialogFragmentMembersInjector(configRepositoryProvider, preferencesDataStoreProvider);
  }

  @Override
  public void a(OneLegalDialogFragment instance) {
    // Providers are read at injection time, in this order. If the first get throws, neither field
    // is set.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
  }

  /**
   * Static, so a field can be set without an injector instance. The signature string must match
   * the assigned field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneLegalDialogFragment.configRepository")
  public static void injectConfigRepository(OneLegalDialogFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  /**
   * Same rule as above: the signature string names preferencesDataStore on OneLegalDialogFragment.
   */
  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneLegalDialogFragment.preferencesDataStore")
  public static void injectPreferencesDataStore(OneLegalDialogFragment instance,
      PreferencesDataStore preferencesDataStore) {
    instance.preferencesDataStore = preferencesDataStore;
  }
}
