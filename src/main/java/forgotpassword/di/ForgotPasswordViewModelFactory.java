/*
 * Builds a ForgotPasswordViewModel from an auth repository and an auth UI repository. get() asks
 * both providers for values and hands them to newInstance, which calls the constructor, so each
 * get() returns a new view model. create() only stores the providers.
 */
package forgotpassword.di;

import app.playback2.AuthRepository;
import app.playback2.AuthUiRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ForgotPasswordViewModelFactory implements Factory<ForgotPasswordViewModel> {
  public final Provider<AuthRepository> repositoryProvider;

  public final Provider<AuthUiRepository> dependencyProvider;

  public ForgotPasswordViewModelFactory(Provider<AuthRepository> repositoryProvider,
      Provider<AuthUiRepository> dependencyProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // The repository is fetched before the UI dependency; if the first provider throws, the second
    // is never asked.
    return newInstance(repositoryProvider.get(), dependencyProvider.get());
  }

  public static ForgotPasswordViewModelFactory create(Provider<AuthRepository> repositoryProvider,
      Provider<AuthUiRepository> dependencyProvider) {
    return new ForgotPasswordViewModelFactory(repositoryProvider, dependencyProvider);
  }

  public static ForgotPasswordViewModel newInstance(AuthRepository repository,
      AuthUiRepository dependency) {
    // Constructor argument order is repository first, then the UI repository.
    return new ForgotPasswordViewModel(repository, dependency);
  }
}
