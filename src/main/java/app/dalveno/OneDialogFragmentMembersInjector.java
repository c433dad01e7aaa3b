package app.dalveno;

import app.playback2.ConfigRepository;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.e_2;
import dagger.internal.q_2;

import rh.g_2;

/**
 * Sets configRepository on a OneDialogFragment from the provider given at construction.
 */
@e_2
@q_2
public final class OneDialogFragmentMembersInjector implements g_2<OneDialogFragment> {
  public final vj.c_2<ConfigRepository> configRepositoryProvider;

  public OneDialogFragmentMembersInjector(vj.c_2<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  public static g_2<OneDialogFragment> create(
      vj.c_2<ConfigRepository> configRepositoryProvider) {
    return new OneDialogFragmentMembersInjector(configRepositoryProvider);
  }

  @Override
  public void a(OneDialogFragment instance) {
    // The provider is read on each injection, not when this injector is built.
    injectConfigRepository(instance, configRepositoryProvider.get());
  }

  /**
   * The signature string names the field assigned below. Keep both in step if the field moves.
   */
  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneDialogFragment.configRepository")
  public static void injectConfigRepository(OneDialogFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }
}
