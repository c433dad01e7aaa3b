/*
 * Builds a SearchViewModel from four injected dependencies. get() draws one value from each
 * provider in constructor order and passes them to the static newSearchViewModel, which calls the
 * constructor. create wraps the four providers in a new factory.
 */
package app.search;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import component.parser.ComponentParser;

import app.playback2.ConfigRepository;
import app.playback2.DynamicUiRepository;

import tv.accedo.one.app.search.SearchViewModel;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SearchViewModelFactory implements Factory<SearchViewModel> {
  public final Provider<Application> applicationProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  /**
   * Supplies the DynamicUiRepository passed as the view model's third argument.
   */
  public final Provider<DynamicUiRepository> repositoryProvider;

  /**
   * Despite its name, this supplies the ComponentParser passed as the view model's last argument.
   */
  public final Provider<ComponentParser> searchServiceProvider;

  public SearchViewModelFactory(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DynamicUiRepository> repositoryProvider,
      Provider<ComponentParser> searchServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.searchServiceProvider = searchServiceProvider;
  }

  @Override
  public SearchViewModel get() {
    // Providers are queried on every call, so each get() builds a new view model. Whether its
    // dependencies are shared depends on their scoping.
    return newSearchViewModel(applicationProvider.get(), configRepositoryProvider.get(), repositoryProvider.get(), searchServiceProvider.get());
  }

  public static SearchViewModelFactory create(Provider<Application> applicationProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<DynamicUiRepository> repositoryProvider,
      Provider<ComponentParser> searchServiceProvider) {
    return new SearchViewModelFactory(applicationProvider, configRepositoryProvider, repositoryProvider, searchServiceProvider);
  }

  /**
   * Lets generated code build the view model from values it already holds, without a factory.
   */
  public static SearchViewModel newSearchViewModel(Application application,
      ConfigRepository configRepository, DynamicUiRepository repository,
      ComponentParser searchService) {
    return new SearchViewModel(application, configRepository, repository, searchService);
  }
}
