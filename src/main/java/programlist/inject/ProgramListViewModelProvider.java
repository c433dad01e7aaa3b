/*
 * Creates a ProgramListViewModel on each get call, passing in a config repository and an EPG
 * repository taken from the two stored Providers. newInstance is the plain constructor call that
 * get uses. create is the static entry point for building this factory.
 */
package programlist.inject;

import app.playback2.ConfigRepository;
import app.playback2.EpgRepository;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import tv.accedo.one.app.programlist.ProgramListViewModel;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ProgramListViewModelProvider implements Factory<ProgramListViewModel> {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<EpgRepository> repositoryProvider;

  public ProgramListViewModelProvider(javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<EpgRepository> repositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static ProgramListViewModelProvider create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<EpgRepository> repositoryProvider) {
    return new ProgramListViewModelProvider(configRepositoryProvider, repositoryProvider);
  }

  public static ProgramListViewModel newInstance(ConfigRepository configRepository,
      EpgRepository repository) {
    return new ProgramListViewModel(configRepository, repository);
  }

  @Override
  public ProgramListViewModel get() {
    // Nothing is cached: every get builds a new view model and pulls fresh values from both
    // Providers. The arguments go config first, then EPG, which must match the constructor's
    // parameter order.
    return newInstance(configRepositoryProvider.get(), repositoryProvider.get());
  }
}
