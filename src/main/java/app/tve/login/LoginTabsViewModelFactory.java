/*
 * Builds TveIntegratedLoginTabsViewModel instances for Hilt's view model map. Unlike the other
 * login view model factories here, this one also needs a ConfigRepository. get() takes one value
 * from each of the three providers and passes them to newInstance, which calls the constructor.
 * Each get() yields a new view model.
 */
package app.tve.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.playback2.AuthTveRepository;
import app.playback2.ConfigRepository;
import app.datastore.UserDataStore;

import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginTabsViewModel;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class LoginTabsViewModelFactory implements Factory<TveIntegratedLoginTabsViewModel> {
    public final Provider<AuthTveRepository> viewModelProvider;

    /**
     * The extra dependency that sets this factory apart from the provider, login and web view
     * factories.
     */
    public final Provider<ConfigRepository> configRepositoryProvider;

    public final Provider<UserDataStore> sessionProvider;

    public LoginTabsViewModelFactory(Provider<AuthTveRepository> viewModelProvider,
            Provider<ConfigRepository> configRepositoryProvider,
            Provider<UserDataStore> sessionProvider) {
        this.viewModelProvider = viewModelProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public TveIntegratedLoginTabsViewModel get() {
        // Argument order must match the constructor: AuthTveRepository, ConfigRepository,
        // UserDataStore.
        return newInstance(viewModelProvider.get(), configRepositoryProvider.get(), sessionProvider.get());
    }

    public static LoginTabsViewModelFactory create(Provider<AuthTveRepository> viewModelProvider,
            Provider<ConfigRepository> configRepositoryProvider,
            Provider<UserDataStore> sessionProvider) {
        return new LoginTabsViewModelFactory(viewModelProvider, configRepositoryProvider, sessionProvider);
    }

    public static TveIntegratedLoginTabsViewModel newInstance(AuthTveRepository viewModel,
            ConfigRepository configRepository, UserDataStore session) {
        // Static so code that already holds all three values can build the view model without the
        // providers.
        return new TveIntegratedLoginTabsViewModel(viewModel, configRepository, session);
    }
}
