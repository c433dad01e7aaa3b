/*
 * Writes IAPFragment's configRepository and analytics fields from two Providers. injectMembers
 * asks each provider for a value at injection time, the config repository first and then
 * analytics. It assigns each value through a static per-field setter, and those setters can also
 * be used on their own.
 */
package app.iap;

import app.playback2.ConfigRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import tv.accedo.one.app.iap.IAPFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

@DaggerGenerated
@QualifierMetadata
public final class IapFragmentMembersInjector implements MembersInjector<IAPFragment> {
  /**
   * get() is called on each injectMembers run; whether a new or shared instance comes back depends
   * on the provider.
   */
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  public IapFragmentMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Same as the constructor, offered as a static factory taking the two providers.
   */
  public static MembersInjector<IAPFragment> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider) {
    return new IapFragmentMembersInjector(configRepositoryProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(IAPFragment instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * Names the target field by its fully qualified path, linking this setter to that field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPFragment.analytics")
  public static void injectAnalytics(IAPFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.iap.IAPFragment.configRepository")
  public static void injectConfigRepository(IAPFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }
}
