package programlist.inject;

import app.playback2.ConfigRepository;
import app.playback2.EpgRepository;

import dagger.internal.h_2;
import dagger.internal.q_2;
import dagger.internal.r_2;

import tv.accedo.one.app.programlist.ProgramListViewModel;

@dagger.internal.e_2
@q_2
@r_2
public final class ProgramListViewModelProvider implements h_2<ProgramListViewModel> {
  public final vj.c_2<ConfigRepository> configRepositoryProvider;

  public final vj.c_2<EpgRepository> repositoryProvider;

  public ProgramListViewModelProvider(vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<EpgRepository> repositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static ProgramListViewModelProvider create(
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<EpgRepository> repositoryProvider) {
    return new ProgramListViewModelProvider(configRepositoryProvider, repositoryProvider);
  }

  /**
   * Builds the view model directly when both repositories are already in hand.
   */
  public static ProgramListViewModel newInstance(ConfigRepository configRepository,
      EpgRepository repository) {
    return new ProgramListViewModel(configRepository, repository);
  }

  /**
   * Queries both providers on every request, so each view model gets the values obtained at that
   * moment.
   */
  @Override
  public ProgramListViewModel get() {
    return newInstance(configRepositoryProvider.get(), repositoryProvider.get());
  }
}
