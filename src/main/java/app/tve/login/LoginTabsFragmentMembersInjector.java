/*
 * Fills the configRepository field of a TveIntegratedLoginTabsFragment. injectMembers pulls a
 * fresh value from the held provider each time and delegates the field write to the static
 * injectConfigRepository, which also works without an injector instance.
 */
package app.tve.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import app.playback2.ConfigRepository;

import dagger.MembersInjector;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsFragment;

@DaggerGenerated
@QualifierMetadata
public final class LoginTabsFragmentMembersInjector implements MembersInjector<TveIntegratedLoginTabsFragment> {
    public final Provider<ConfigRepository> configRepositoryProvider;

    public LoginTabsFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider) {
        this.configRepositoryProvider = configRepositoryProvider;
    }

    public static MembersInjector<TveIntegratedLoginTabsFragment> create(
            Provider<ConfigRepository> configRepositoryProvider) {
        return new LoginTabsFragmentMembersInjector(configRepositoryProvider);
    }

    @Override
    public void injectMembers(TveIntegratedLoginTabsFragment instance) {
        // A new get() per injection; sharing between fragments depends only on the provider's
        // scope.
        injectConfigRepository(instance, configRepositoryProvider.get());
    }

    @InjectedFieldSignature("tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsFragment.configRepository")
    public static void injectConfigRepository(TveIntegratedLoginTabsFragment instance,
                                              ConfigRepository configRepository) {
        // Direct field assignment, so the field must be visible from this package.
        instance.configRepository = configRepository;
    }
}
