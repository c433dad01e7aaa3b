/*
 * Fills five fields of a SearchFragment after it is created. The injector holds one Provider per
 * field. injectMembers pulls a value from each provider and passes it to a static per-field
 * setter, which assigns the fragment field directly. The static setters, each tagged with the
 * field it writes, also let other generated code inject single fields without an injector
 * instance.
 */
package app.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import navigation.ActionNavigator.ActionNavigatorFactory;

import app.playback2.ConfigRepository;
import app.playback2.ContentRepository;

import dagger.MembersInjector;

import tv.accedo.one.app.search.SearchFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import app.di.repository.ComponentViewFactory;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SearchFragmentMembersInjector implements MembersInjector<SearchFragment> {
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<ContentRepository> contentRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  /**
   * Supplies the ActionNavigatorFactory stored in the fragment's navigationListenerFactory field.
   */
  public final Provider<ActionNavigatorFactory> navigationListenerFactoryProvider;

  public final Provider<ComponentViewFactory> viewFactoryProvider;

  public SearchFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider,
      Provider<ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<ComponentViewFactory> viewFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigationListenerFactoryProvider = navigationListenerFactoryProvider;
    this.viewFactoryProvider = viewFactoryProvider;
  }

  /**
   * Returns a new injector on every call, typed as the MembersInjector interface.
   */
  public static MembersInjector<SearchFragment> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider,
      Provider<ActionNavigatorFactory> navigationListenerFactoryProvider,
      Provider<ComponentViewFactory> viewFactoryProvider) {
    return new SearchFragmentMembersInjector(configRepositoryProvider, contentRepositoryProvider, analyticsProvider, navigationListenerFactoryProvider, viewFactoryProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Fields are set in the order shown, with one provider call each. A field holds no injected
    // value until its setter runs, so code that reads these fields must run after injectMembers.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectContentRepository(instance, contentRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectNavigationListenerFactory(instance, navigationListenerFactoryProvider.get());
    injectViewFactory(instance, viewFactoryProvider.get());
  }

  /**
   * Writes the field directly, with no check on the value. The annotation names the SearchFragment
   * field this setter targets.
   */
  @InjectedFieldSignature("tv.accedo.one.app.search.SearchFragment.configRepository")
  public static void injectConfigRepository(SearchFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.search.SearchFragment.contentRepository")
  public static void injectContentRepository(SearchFragment instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  /**
   * Like the other setters it overwrites any earlier value, so a second injectMembers call
   * replaces every field with fresh provider results.
   */
  @InjectedFieldSignature("tv.accedo.one.app.search.SearchFragment.analytics")
  public static void injectAnalytics(SearchFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.search.SearchFragment.navigationListenerFactory")
  public static void injectNavigationListenerFactory(SearchFragment instance,
      ActionNavigatorFactory navigationListenerFactory) {
    instance.navigationListenerFactory = navigationListenerFactory;
  }

  @InjectedFieldSignature("tv.accedo.one.app.search.SearchFragment.viewFactory")
  public static void injectViewFactory(SearchFragment instance, ComponentViewFactory viewFactory) {
    instance.viewFactory = viewFactory;
  }
}
