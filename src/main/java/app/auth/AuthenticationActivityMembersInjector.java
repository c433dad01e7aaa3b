/*
 * Writes AuthenticationActivity's configRepository and analytics fields from two Providers.
 * injectMembers asks each provider for a value at injection time, the config repository first and
 * then analytics. It stores each value through a static per-field setter, and those setters can
 * also be called alone without an injector instance.
 */
package app.auth;

import app.playback2.ConfigRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import tv.accedo.one.app.authentication.AuthenticationActivity;
import tv.accedo.one.core.analytics.OneAnalytics;

@DaggerGenerated
@QualifierMetadata
public final class AuthenticationActivityMembersInjector implements MembersInjector<AuthenticationActivity> {
  /**
   * Queried once per injectMembers call; whether that returns a shared or a fresh ConfigRepository
   * is decided by the provider.
   */
  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<OneAnalytics> analyticsProvider;

  public AuthenticationActivityMembersInjector(Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Equivalent to the constructor; kept as a static factory so callers need only pass the two
   * providers.
   */
  public static MembersInjector<AuthenticationActivity> create(
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<OneAnalytics> analyticsProvider) {
    return new AuthenticationActivityMembersInjector(configRepositoryProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(AuthenticationActivity instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * The annotation names the target field by its fully qualified path, tying this setter to that
   * field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.authentication.AuthenticationActivity.analytics")
  public static void injectAnalytics(AuthenticationActivity instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("tv.accedo.one.app.authentication.AuthenticationActivity.configRepository")
  public static void injectConfigRepository(AuthenticationActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }
}
