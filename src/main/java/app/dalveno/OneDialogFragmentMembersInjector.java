/*
 * Sets OneDialogFragment's configRepository field from a provider held since construction; create
 * only forwards that provider to the constructor. The static injectConfigRepository writes the
 * field from a value the caller already holds, skipping the provider.
 */
package app.dalveno;

import app.playback2.ConfigRepository;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class OneDialogFragmentMembersInjector implements MembersInjector<OneDialogFragment> {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public OneDialogFragmentMembersInjector(javax.inject.Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  public static MembersInjector<OneDialogFragment> create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider) {
    return new OneDialogFragmentMembersInjector(configRepositoryProvider);
  }

  @Override
  public void injectMembers(OneDialogFragment instance) {
    // get() runs on every injectMembers call; whether it returns a new instance depends on the
    // binding's scope.
    injectConfigRepository(instance, configRepositoryProvider.get());
  }

  @InjectedFieldSignature("tv.accedo.one.app.dialogs.OneDialogFragment.configRepository")
  public static void injectConfigRepository(OneDialogFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }
}
