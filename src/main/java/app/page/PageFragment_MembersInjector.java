package app.page;

import app.di.repository.ComponentViewFactory;
import app.playback2.ConfigRepository;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.q_2;

import navigation.ActionNavigator;

import di.MembersInjector;

import tv.accedo.one.app.page.PageFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import inject.Provider;

@e_2
@q_2
public final class PageFragment_MembersInjector implements MembersInjector<PageFragment> {
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  public final Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider;

  public final Provider<ComponentViewFactory> viewFactoryProvider;

  public PageFragment_MembersInjector(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider,
      Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<ComponentViewFactory> viewFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.viewFactoryProvider = viewFactoryProvider;
  }

  /**
   * Same as the constructor. No provider is read until injectMembers.
   */
  public static MembersInjector<PageFragment> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider,
      Provider<ActionNavigator.ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<ComponentViewFactory> viewFactoryProvider) {
    return new PageFragment_MembersInjector(configRepositoryProvider, analyticsProvider, navigationListenerFactoryProvider, viewFactoryProvider);
  }

  @Override
  public void injectMembers(PageFragment instance) {
    // Each provider is read once per call, in this order. A provider that throws leaves the later
    // fields unset.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    injectViewFactory(instance, viewFactoryProvider.get());
  }

  /**
   * These static setters assign one field without building the injector. They write the field
   * directly, so it must stay accessible from this package.
   */
  @j_2("tv.accedo.one.app.page.PageFragment.configRepository")
  public static void injectConfigRepository(PageFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @j_2("tv.accedo.one.app.page.PageFragment.analytics")
  public static void injectAnalytics(PageFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @j_2("tv.accedo.one.app.page.PageFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(PageFragment instance,
      ActionNavigator.ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @j_2("tv.accedo.one.app.page.PageFragment.viewFactory")
  public static void injectViewFactory(PageFragment instance, ComponentViewFactory viewFactory) {
    instance.viewFactory = viewFactory;
  }
}
