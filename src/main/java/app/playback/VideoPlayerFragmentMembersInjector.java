/*
 * Sets five fields of a VideoPlayerFragment: config repository, plugin factory, preferences data
 * store, analytics and consent management factory. The constructor or create keeps one provider
 * per field. injectMembers then pulls one value from each provider in that order and passes it to
 * a matching static setter, which assigns the public field directly. The setters also work alone,
 * for callers that already hold the value.
 */
package app.playback;

import tv.accedo.one.app.playback.VideoPlayerFragment;
import tv.accedo.one.core.analytics.OneAnalytics;

import app.playback2.ConfigRepository;
import app.plugins.PluginFactory;
import app.datastore.PreferencesDataStore;
import consent.OneConsentManagementFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class VideoPlayerFragmentMembersInjector implements dagger.MembersInjector<VideoPlayerFragment> {
  /**
   * Final, so the source for each field is fixed once the injector is built; injectMembers reads
   * it again on every injection.
   */
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<PluginFactory> pluginFactoryProvider;

  public final javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider;

  public final javax.inject.Provider<OneAnalytics> analyticsProvider;

  public final javax.inject.Provider<OneConsentManagementFactory> consentManagementFactoryProvider;

  public VideoPlayerFragmentMembersInjector(javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<PluginFactory> pluginFactoryProvider,
      javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider,
      javax.inject.Provider<OneAnalytics> analyticsProvider,
      javax.inject.Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.pluginFactoryProvider = pluginFactoryProvider;
    this.preferencesDataStoreProvider = preferencesDataStoreProvider;
    this.analyticsProvider = analyticsProvider;
    this.consentManagementFactoryProvider = consentManagementFactoryProvider;
  }

  /**
   * Does the same as the constructor but returns the generic MembersInjector type; the argument
   * order must match the constructor's five parameters.
   */
  public static dagger.MembersInjector<VideoPlayerFragment> create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<PluginFactory> pluginFactoryProvider,
      javax.inject.Provider<PreferencesDataStore> preferencesDataStoreProvider,
      javax.inject.Provider<OneAnalytics> analyticsProvider,
      javax.inject.Provider<OneConsentManagementFactory> consentManagementFactoryProvider) {
    return new VideoPlayerFragmentMembersInjector(configRepositoryProvider, pluginFactoryProvider, preferencesDataStoreProvider, analyticsProvider, consentManagementFactoryProvider);
  }

  /**
   * Calls get on all five providers each time, in declaration order; if one get throws, the fields
   * assigned before it keep their new values and the later ones are left untouched.
   */
  @Override
  public void injectMembers(VideoPlayerFragment instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPluginFactory(instance, pluginFactoryProvider.get());
    injectPreferencesDataStore(instance, preferencesDataStoreProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectConsentManagementFactory(instance, consentManagementFactoryProvider.get());
  }

  /**
   * Writes the field without any null check, so a null passed by a caller is stored as it is; the
   * annotation names the target field.
   */
  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerFragment.configRepository")
  public static void injectConfigRepository(VideoPlayerFragment instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerFragment.pluginFactory")
  public static void injectPluginFactory(VideoPlayerFragment instance, PluginFactory pluginFactory) {
    instance.pluginFactory = pluginFactory;
  }

  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerFragment.preferencesDataStore")
  public static void injectPreferencesDataStore(VideoPlayerFragment instance,
      PreferencesDataStore preferencesDataStore) {
    instance.preferencesDataStore = preferencesDataStore;
  }

  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerFragment.analytics")
  public static void injectAnalytics(VideoPlayerFragment instance, OneAnalytics analytics) {
    instance.analytics = analytics;
  }

  /**
   * This is the last setter that injectMembers runs, so once it returns all five fields hold fresh
   * values.
   */
  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerFragment.consentManagementFactory")
  public static void injectConsentManagementFactory(VideoPlayerFragment instance,
      OneConsentManagementFactory consentManagementFactory) {
    instance.consentManagementFactory = consentManagementFactory;
  }
}
