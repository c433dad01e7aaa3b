/*
 * Sets the second screen login fragment's config repository field from a provider. injectMembers
 * fetches one value and hands it to the static setter, which other generated code can also call
 * directly with a value it already holds.
 */
package app.login.secondscreen;

import app.playback2.ConfigRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment;

@DaggerGenerated
@QualifierMetadata
public final class SecondScreenLoginFragmentMembersInjector implements dagger.MembersInjector<SecondScreenLoginFragment> {
    public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

    public SecondScreenLoginFragmentMembersInjector(javax.inject.Provider<ConfigRepository> configRepositoryProvider) {
        this.configRepositoryProvider = configRepositoryProvider;
    }

    public static dagger.MembersInjector<SecondScreenLoginFragment> create(javax.inject.Provider<ConfigRepository> configRepositoryProvider) {
        return new SecondScreenLoginFragmentMembersInjector(configRepositoryProvider);
    }

    @Override
    public void injectMembers(SecondScreenLoginFragment secondScreenLoginFragment) {
        // The provider is asked on every call; whether that returns a new or a shared repository
        // depends on its binding.
        injectConfigRepository(secondScreenLoginFragment, this.configRepositoryProvider.get());
    }

    @InjectedFieldSignature("tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment.configRepository")
    public static void injectConfigRepository(SecondScreenLoginFragment secondScreenLoginFragment, ConfigRepository configRepository) {
        // Plain field assignment with no check, so a null value would be stored as is.
        secondScreenLoginFragment.configRepository = configRepository;
    }
}
