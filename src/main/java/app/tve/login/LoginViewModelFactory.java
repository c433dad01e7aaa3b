/*
 * Builds TveIntegratedLoginViewModel instances for Hilt's view model map. get() takes one
 * AuthTveRepository and one UserDataStore from the held providers and hands them to newInstance,
 * which calls the constructor. Each get() returns a new view model.
 */
package app.tve.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.playback2.AuthTveRepository;
import app.datastore.UserDataStore;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class LoginViewModelFactory implements Factory<TveIntegratedLoginViewModel> {
    public final Provider<AuthTveRepository> viewModelProvider;

    public final Provider<UserDataStore> sessionProvider;

    public LoginViewModelFactory(Provider<AuthTveRepository> viewModelProvider,
            Provider<UserDataStore> sessionProvider) {
        this.viewModelProvider = viewModelProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public TveIntegratedLoginViewModel get() {
        // Arguments follow constructor order, repository then store.
        return newInstance(viewModelProvider.get(), sessionProvider.get());
    }

    public static LoginViewModelFactory create(Provider<AuthTveRepository> viewModelProvider,
            Provider<UserDataStore> sessionProvider) {
        return new LoginViewModelFactory(viewModelProvider, sessionProvider);
    }

    public static TveIntegratedLoginViewModel newInstance(AuthTveRepository viewModel,
            UserDataStore session) {
        // Static so callers holding both values can skip the providers.
        return new TveIntegratedLoginViewModel(viewModel, session);
    }
}
