/*
 * Sets the analytics, config repository and navigator factory fields of an existing
 * ProgramListFragment from three stored Providers. injectMembers calls the static per-field
 * setters in a fixed order and draws one value from each Provider per call. Each setter can also
 * be used alone to set a single field. The Providers are supplied once, through create or the
 * constructor, and shared by every injection.
 */
package programlist.inject;

import app.playback2.ConfigRepository;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import navigation.ActionNavigator.ActionNavigatorFactory;

import dagger.MembersInjector;

import tv.accedo.one.app.programlist.ProgramListFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class ProgramListFragmentMembersInjector implements MembersInjector<ProgramListFragment> {
  public final javax.inject.Provider<OneAnalytics> analyticsProvider;

  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<ActionNavigatorFactory> navigationListenerFactoryProvider;

  public ProgramListFragmentMembersInjector(javax.inject.Provider<OneAnalytics> analyticsProvider,
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<ActionNavigatorFactory> navigationListenerFactoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
  }

  public static MembersInjector<ProgramListFragment> create(
      javax.inject.Provider<OneAnalytics> analyticsProvider, javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<ActionNavigatorFactory> navigationListenerFactoryProvider) {
    return new ProgramListFragmentMembersInjector(analyticsProvider, configRepositoryProvider, navigationListenerFactoryProvider);
  }

  /**
   * Each setter assigns directly, so the fragment's field must be reachable from this package, and
   * any value it already holds is overwritten.
   */
  @InjectedFieldSignature("tv.accedo.one.app.programlist.ProgramListFragment.analytics")
  public static void injectAnalytics(ProgramListFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.programlist.ProgramListFragment.configRepository")
  public static void injectConfigRepository(ProgramListFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  /**
   * The annotation string must name the fragment field exactly as it is declared, here
   * navigationListenerFactory, even though the field's type is ActionNavigatorFactory.
   */
  @InjectedFieldSignature("tv.accedo.one.app.programlist.ProgramListFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(ProgramListFragment instance,
      ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @Override
  public void injectMembers(ProgramListFragment instance) {
    // Each get runs at injection time, so a Provider whose binding has no scope yields a new
    // object for every fragment injected.
    injectAnalytics(instance, analyticsProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
  }
}
