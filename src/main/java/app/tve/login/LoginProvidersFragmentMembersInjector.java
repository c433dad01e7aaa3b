/*
 * Fills the configRepository field of a TveIntegratedLoginProvidersFragment. injectMembers asks
 * the held provider for a value on each call and hands it to the static injectConfigRepository,
 * which can also be called without an injector instance.
 */
package app.tve.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import app.playback2.ConfigRepository;

import dagger.MembersInjector;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersFragment;

@DaggerGenerated
@QualifierMetadata
public final class LoginProvidersFragmentMembersInjector implements MembersInjector<TveIntegratedLoginProvidersFragment> {
    public final Provider<ConfigRepository> configRepositoryProvider;

    public LoginProvidersFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider) {
        this.configRepositoryProvider = configRepositoryProvider;
    }

    public static MembersInjector<TveIntegratedLoginProvidersFragment> create(
            Provider<ConfigRepository> configRepositoryProvider) {
        return new LoginProvidersFragmentMembersInjector(configRepositoryProvider);
    }

    @Override
    public void injectMembers(TveIntegratedLoginProvidersFragment instance) {
        // get() is called per injection, so whether fragments share one repository depends on how
        // the provider is scoped.
        injectConfigRepository(instance, configRepositoryProvider.get());
    }

    @InjectedFieldSignature("tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersFragment.configRepository")
    public static void injectConfigRepository(TveIntegratedLoginProvidersFragment instance,
                                              ConfigRepository configRepository) {
        // A plain field write from this package, so configRepository must be accessible here.
        instance.configRepository = configRepository;
    }
}
