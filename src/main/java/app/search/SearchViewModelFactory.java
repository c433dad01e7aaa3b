package app.search;

import android.app.Application;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

import component.parser.ComponentParser;

import app.playback2.ConfigRepository;
import app.playback2.DynamicUiRepository;

import tv.accedo.one.app.search.SearchViewModel;

import vj.c_2;

/**
 * Builds a SearchViewModel from four providers. Nothing is cached: every get() asks each provider
 * again and returns a new view model.
 */
@e_2
@q_2
@r_2
public final class SearchViewModelFactory implements h_2<SearchViewModel> {
  public final c_2<Application> applicationProvider;

  public final c_2<ConfigRepository> configRepositoryProvider;

  public final c_2<DynamicUiRepository> repositoryProvider;

  public final c_2<ComponentParser> searchServiceProvider;

  public SearchViewModelFactory(c_2<Application> applicationProvider,
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<DynamicUiRepository> repositoryProvider,
      c_2<ComponentParser> searchServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.searchServiceProvider = searchServiceProvider;
  }

  @Override
  public SearchViewModel get() {
    // Each provider is read once per call, in constructor order.
    return newSearchViewModel(applicationProvider.get(), configRepositoryProvider.get(), repositoryProvider.get(), searchServiceProvider.get());
  }

  public static SearchViewModelFactory create(c_2<Application> applicationProvider,
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<DynamicUiRepository> repositoryProvider,
      c_2<ComponentParser> searchServiceProvider) {
    return new SearchViewModelFactory(applicationProvider, configRepositoryProvider, repositoryProvider, searchServiceProvider);
  }

  public static SearchViewModel newSearchViewModel(Application application,
      ConfigRepository configRepository, DynamicUiRepository repository,
      ComponentParser searchService) {
    // Builds from ready instances without any provider, for callers that already hold the
    // dependencies.
    return new SearchViewModel(application, configRepository, repository, searchService);
  }
}
