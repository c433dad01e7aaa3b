/*
 * Builds OneNavigationViewManager instances for Dagger: create stores three providers, get
 * resolves one value from each, and newInstance passes them to the constructor as configuration
 * repository, EPG repository and action-navigator factory, in that order.
 */
package app.navigation.fragments;

import app.playback2.ConfigRepository;

import app.playback2.EpgRepository;

import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import tv.accedo.one.app.navigation.views.OneNavigationViewManager;

import navigation.ActionNavigator;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NavigationViewFactory implements Factory<OneNavigationViewManager>{
  public final Provider<ConfigRepository> kernelProvider;

  public final Provider<EpgRepository> repositoryProvider;

  public final Provider<ActionNavigator.ActionNavigatorFactory> listenerProvider;

  public NavigationViewFactory(Provider<ConfigRepository> kernelProvider,
                                Provider<EpgRepository> repositoryProvider,
                                Provider<ActionNavigator.ActionNavigatorFactory> listenerProvider) {
    this.kernelProvider = kernelProvider;
    this.repositoryProvider = repositoryProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public OneNavigationViewManager get() {
    // Providers are queried on every call rather than at construction, so each get builds a fresh
    // manager with freshly resolved dependencies.
    return newInstance(kernelProvider.get(), repositoryProvider.get(), listenerProvider.get());
  }

  public static NavigationViewFactory create(Provider<ConfigRepository> kernelProvider, Provider<EpgRepository> repositoryProvider, Provider<ActionNavigator.ActionNavigatorFactory> listenerProvider) {
    return new NavigationViewFactory(kernelProvider, repositoryProvider, listenerProvider);
  }

  /**
   * Static so callers holding already-resolved values can build a manager without wrapping them in
   * providers.
   */
  public static OneNavigationViewManager newInstance(ConfigRepository kernelProvider, EpgRepository repositoryProvider, ActionNavigator.ActionNavigatorFactory listenerProvider) {
    return new OneNavigationViewManager(kernelProvider, repositoryProvider, listenerProvider);
  }
}
