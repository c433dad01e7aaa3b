package app.search;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.q_2;

import navigation.ActionNavigator.ActionNavigatorFactory;

import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;

import rh.g_2;

import tv.accedo.one.app.search.SearchFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import app.di.repository.ComponentViewFactory;

import vj.c_2;

/**
 * Fills SearchFragment's five fields from providers. Each call to a() asks every provider again,
 * so nothing is shared between calls here.
 */
@q_2
@e_2
public final class SearchFragmentMembersInjector implements g_2<SearchFragment> {
  public final c_2<ConfigRepository> configRepositoryProvider;

  public final c_2<ContentRepository> contentRepositoryProvider;

  public final c_2<OneAnalytics> analyticsProvider;

  public final c_2<ActionNavigatorFactory> navigationListenerFactoryProvider;

  public final c_2<ComponentViewFactory> viewFactoryProvider;

  public SearchFragmentMembersInjector(c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<OneAnalytics> analyticsProvider,
      c_2<ActionNavigatorFactory> navigationListenerFactoryProvider,
      c_2<ComponentViewFactory> viewFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.viewFactoryProvider = viewFactoryProvider;
  }

  /**
   * Returns a new injector on every call, exposed only through the injector interface.
   */
  public static g_2<SearchFragment> create(
      c_2<ConfigRepository> configRepositoryProvider,
      c_2<ContentRepository> contentRepositoryProvider,
      c_2<OneAnalytics> analyticsProvider,
      c_2<ActionNavigatorFactory> navigationListenerFactoryProvider,
      c_2<ComponentViewFactory> viewFactoryProvider) {
    return new SearchFragmentMembersInjector(configRepositoryProvider, contentRepositoryProvider, analyticsProvider, navigationListenerFactoryProvider, viewFactoryProvider);
  }

  @Override
  public void a(SearchFragment instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectContentRepository(instance, contentRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    injectViewFactory(instance, viewFactoryProvider.get());
  }

  /**
   * The string names the field this method writes. It must be kept in step if that field on
   * SearchFragment is renamed.
   */
  @j_2("tv.accedo.one.app.search.SearchFragment.configRepository")
  public static void injectConfigRepository(SearchFragment instance,
      ConfigRepository configRepository) {
    // SearchFragment is in another package, so these fields must stay public for the static
    // setters to reach them.
    instance.configRepository = configRepository;
  }

  @j_2("tv.accedo.one.app.search.SearchFragment.contentRepository")
  public static void injectContentRepository(SearchFragment instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  @j_2("tv.accedo.one.app.search.SearchFragment.analytics")
  public static void injectAnalytics(SearchFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @j_2("tv.accedo.one.app.search.SearchFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(SearchFragment instance,
      ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @j_2("tv.accedo.one.app.search.SearchFragment.viewFactory")
  public static void injectViewFactory(SearchFragment instance, ComponentViewFactory viewFactory) {
    instance.viewFactory = viewFactory;
  }
}
