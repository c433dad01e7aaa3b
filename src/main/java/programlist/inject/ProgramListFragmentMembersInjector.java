package programlist.inject;

import app.playback2.ConfigRepository;

import dagger.internal.j_2;
import dagger.internal.q_2;

import navigation.ActionNavigatorFactory;

import rh.g_2;

import tv.accedo.one.app.programlist.ProgramListFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

/**
 * Sets analytics, the config repository and the navigator factory on ProgramListFragment. The
 * fields are written directly from another package, so they must stay public.
 */
@dagger.internal.e_2
@q_2
public final class ProgramListFragmentMembersInjector implements g_2<ProgramListFragment> {
  public final vj.c_2<OneAnalytics> analyticsProvider;

  public final vj.c_2<ConfigRepository> configRepositoryProvider;

  public final vj.c_2<ActionNavigatorFactory> navigationListenerFactoryProvider;

  public ProgramListFragmentMembersInjector(vj.c_2<OneAnalytics> analyticsProvider,
      vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<ActionNavigatorFactory> navigationListenerFactoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
  }

  public static g_2<ProgramListFragment> create(
      vj.c_2<OneAnalytics> analyticsProvider, vj.c_2<ConfigRepository> configRepositoryProvider,
      vj.c_2<ActionNavigatorFactory> navigationListenerFactoryProvider) {
    return new ProgramListFragmentMembersInjector(analyticsProvider, configRepositoryProvider, navigationListenerFactoryProvider);
  }

  @j_2("tv.accedo.one.app.programlist.ProgramListFragment.analytics")
  public static void injectAnalytics(ProgramListFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @j_2("tv.accedo.one.app.programlist.ProgramListFragment.configRepository")
  public static void injectConfigRepository(ProgramListFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  /**
   * The field is named navigationListenerFactory although its type is ActionNavigatorFactory; the
   * annotation string must match the field name.
   */
  @j_2("tv.accedo.one.app.programlist.ProgramListFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(ProgramListFragment instance,
      ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  /**
   * Reads each provider once per call and overwrites all three fields, in the same order as the
   * static inject methods.
   */
  @Override
  public void a(ProgramListFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
  }
}
