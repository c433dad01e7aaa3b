package app.login.secondscreen;

import app.playback2.ConfigRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment;

@DaggerGenerated
@QualifierMetadata
public final class SecondScreenLoginFragmentMembersInjector implements rh.g_2<SecondScreenLoginFragment> {
    public final vj.c_2<ConfigRepository> configRepositoryProvider;

    public SecondScreenLoginFragmentMembersInjector(vj.c_2<ConfigRepository> provider) {
        this.configRepositoryProvider = provider;
    }

    public static rh.g_2<SecondScreenLoginFragment> create(vj.c_2<ConfigRepository> provider) {
        return new SecondScreenLoginFragmentMembersInjector(provider);
    }

    @Override
    public void a(SecondScreenLoginFragment secondScreenLoginFragment) {
        // A fresh value is taken from the provider on every injection, not cached here.
        injectConfigRepository(secondScreenLoginFragment, this.configRepositoryProvider.get());
    }

    /**
     * Sets the field directly, so it must stay visible to this class.
     */
    @InjectedFieldSignature("tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment.configRepository")
    public static void injectConfigRepository(SecondScreenLoginFragment secondScreenLoginFragment, ConfigRepository configRepository) {
        secondScreenLoginFragment.configRepository = configRepository;
    }
}
