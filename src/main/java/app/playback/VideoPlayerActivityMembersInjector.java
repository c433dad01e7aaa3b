/*
 * Sets the configRepository and userDataStore fields of a VideoPlayerActivity. The constructor or
 * create stores one provider per field. injectMembers then asks each provider for a value and
 * passes it to a static setter that writes the field directly.
 */
package app.playback;

import tv.accedo.one.app.playback.VideoPlayerActivity;

import app.playback2.ConfigRepository;
import app.datastore.UserDataStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class VideoPlayerActivityMembersInjector implements dagger.MembersInjector<VideoPlayerActivity> {
  public final javax.inject.Provider<ConfigRepository> configRepositoryProvider;

  public final javax.inject.Provider<UserDataStore> userDataStoreProvider;

  public VideoPlayerActivityMembersInjector(javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<UserDataStore> userDataStoreProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  public static dagger.MembersInjector<VideoPlayerActivity> create(
      javax.inject.Provider<ConfigRepository> configRepositoryProvider,
      javax.inject.Provider<UserDataStore> userDataStoreProvider) {
    return new VideoPlayerActivityMembersInjector(configRepositoryProvider, userDataStoreProvider);
  }

  /**
   * Queries both providers on every call, configRepository first, so a second call replaces both
   * fields with whatever the providers return that time.
   */
  @Override
  public void injectMembers(VideoPlayerActivity instance) {
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
  }

  /**
   * Static so that a value already in hand can be assigned without a provider; the annotation
   * records which field is written.
   */
  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerActivity.configRepository")
  public static void injectConfigRepository(VideoPlayerActivity instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  @InjectedFieldSignature("tv.accedo.one.app.playback.VideoPlayerActivity.userDataStore")
  public static void injectUserDataStore(VideoPlayerActivity instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }
}
