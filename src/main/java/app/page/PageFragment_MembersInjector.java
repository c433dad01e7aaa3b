/*
 * Fills four injected fields of a PageFragment. The constructor keeps one provider per field, and
 * injectMembers asks each provider for a value and passes it to the matching static setter. The
 * setters assign the fields directly, so those fields must stay accessible from this class. Each
 * setter can also be called alone to set one field.
 */
package app.page;

import app.di.repository.ComponentViewFactory;
import app.playback2.ConfigRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import navigation.ActionNavigator;

import dagger.MembersInjector;

import tv.accedo.one.app.page.PageFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class PageFragment_MembersInjector implements MembersInjector<PageFragment> {
  /**
   * The providers are read only in injectMembers and never at construction, so creating the
   * injector resolves nothing.
   */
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
   * Static entry point equivalent to the constructor.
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
    // The providers are asked again on every call and in this order; if one throws, the fields
    // after it stay unset.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    injectViewFactory(instance, viewFactoryProvider.get());
  }

  /**
   * The annotation names the field this setter writes.
   */
  @InjectedFieldSignature("tv.accedo.one.app.page.PageFragment.configRepository")
  public static void injectConfigRepository(PageFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.page.PageFragment.analytics")
  public static void injectAnalytics(PageFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.page.PageFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(PageFragment instance,
      ActionNavigator.ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @InjectedFieldSignature("tv.accedo.one.app.page.PageFragment.viewFactory")
  public static void injectViewFactory(PageFragment instance, ComponentViewFactory viewFactory) {
    instance.viewFactory = viewFactory;
  }
}
