/*
 * Builds the personalisation view model from the application and the user repository. get resolves
 * both providers at call time and passes the values to newInstance, which other generated code can
 * also call directly with values it already holds.
 */
package app.multiselect;

import android.app.Application;

import app.playback2.UserRepository;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.personalisation.PersonalisationViewModel;

import javax.inject.Provider;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata
public final class PersonalisationViewModelFactory implements Factory<PersonalisationViewModel> {
    public final Provider<Application> applicationProvider;
    public final Provider<UserRepository> repositoryProvider;

    public PersonalisationViewModelFactory(Provider<Application> applicationProvider, Provider<UserRepository> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Static factory that other generated code calls to obtain this provider.
     */
    public static PersonalisationViewModelFactory create(Provider<Application> applicationProvider, Provider<UserRepository> repositoryProvider) {
        return new PersonalisationViewModelFactory(applicationProvider, repositoryProvider);
    }

    public static PersonalisationViewModel newInstance(Application application, UserRepository userRepository) {
        return new PersonalisationViewModel(application, userRepository);
    }

    @Override
    public PersonalisationViewModel get() {
        // Every call builds a new view model from freshly fetched dependencies.
        return newInstance(this.applicationProvider.get(), this.repositoryProvider.get());
    }
}
