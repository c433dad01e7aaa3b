/*
 * Builds the second screen login view model from three providers. get resolves the auth repository
 * and the preferences store at call time but passes the timeout provider itself, so the view model
 * decides when to read the timeout. The Named qualifier metadata shows that one of these
 * dependencies is a named binding.
 */
package app.login.secondscreen;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;

import app.datastore.UserDataStore;
import app.playback2.AuthRepository;

import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel;

import javax.inject.Provider;

@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata
@DaggerGenerated
public final class SecondScreenLoginViewModelFactory implements Factory<SecondScreenLoginViewModel> {
    public final Provider<UserDataStore> preferencesProvider;
    public final Provider<AuthRepository> repositoryProvider;
    public final Provider<Long> timeoutProvider;

    public SecondScreenLoginViewModelFactory(Provider<AuthRepository> repositoryProvider, Provider<UserDataStore> preferencesProvider, Provider<Long> timeoutProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.timeoutProvider = timeoutProvider;
    }

    // Static factory that other generated code calls to obtain this provider.
    public static SecondScreenLoginViewModelFactory create(Provider<AuthRepository> repositoryProvider, Provider<UserDataStore> preferencesProvider, Provider<Long> timeoutProvider) {
        return new SecondScreenLoginViewModelFactory(repositoryProvider, preferencesProvider, timeoutProvider);
    }

    // Lets other generated code construct the view model with values it already holds.
    public static SecondScreenLoginViewModel newInstance(AuthRepository authRepository, UserDataStore userDataStore, Provider<Long> provider) {
        return new SecondScreenLoginViewModel(authRepository, userDataStore, provider);
    }

    @Override
    public SecondScreenLoginViewModel get() {
        // Every call builds a new view model; reuse is left to whoever holds it.
        return newInstance(this.repositoryProvider.get(), this.preferencesProvider.get(), this.timeoutProvider);
    }
}
