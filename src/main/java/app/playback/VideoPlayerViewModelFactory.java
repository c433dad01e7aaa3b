/*
 * Builds VideoPlayerViewModel objects from six providers: application, playback repository,
 * content repository, user data store, download manager and beacon repository. get draws one value
 * from each provider and hands them to newInstance, which calls the view model constructor in the
 * same order. create is a static shortcut for the constructor. newInstance can be used directly
 * when the arguments are already available.
 */
package app.playback;

import android.app.Application;

import tv.accedo.one.app.playback.VideoPlayerViewModel;
import tv.accedo.one.core.plugins.interfaces.DownloadManager;

import app.playback2.PlaybackRepository;
import app.playback2.ContentRepository;
import app.playback2.BeaconRepository;
import app.datastore.UserDataStore;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class VideoPlayerViewModelFactory implements Factory<VideoPlayerViewModel> {
  /**
   * The provider fields follow the order of the view model's constructor parameters, and get
   * relies on that order.
   */
  public final javax.inject.Provider<Application> applicationProvider;

  public final javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider;

  /**
   * Typed for ContentRepository; it fills the third constructor argument.
   */
  public final javax.inject.Provider<ContentRepository> mediaRepositoryProvider;

  public final javax.inject.Provider<UserDataStore> userDataStoreProvider;

  public final javax.inject.Provider<DownloadManager> downloadManagerProvider;

  /**
   * Typed for BeaconRepository; it fills the sixth and last constructor argument.
   */
  public final javax.inject.Provider<BeaconRepository> downloadRepositoryProvider;

  public VideoPlayerViewModelFactory(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider,
      javax.inject.Provider<ContentRepository> mediaRepositoryProvider,
      javax.inject.Provider<UserDataStore> userDataStoreProvider,
      javax.inject.Provider<DownloadManager> downloadManagerProvider,
      javax.inject.Provider<BeaconRepository> downloadRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  /**
   * Each call queries all six providers and constructs a new view model, so two calls give two
   * separate instances.
   */
  @Override
  public VideoPlayerViewModel get() {
    return newInstance(applicationProvider.get(), playbackRepositoryProvider.get(), mediaRepositoryProvider.get(), userDataStoreProvider.get(), downloadManagerProvider.get(), downloadRepositoryProvider.get());
  }

  public static VideoPlayerViewModelFactory create(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<PlaybackRepository> playbackRepositoryProvider,
      javax.inject.Provider<ContentRepository> mediaRepositoryProvider,
      javax.inject.Provider<UserDataStore> userDataStoreProvider,
      javax.inject.Provider<DownloadManager> downloadManagerProvider,
      javax.inject.Provider<BeaconRepository> downloadRepositoryProvider) {
    return new VideoPlayerViewModelFactory(applicationProvider, playbackRepositoryProvider, mediaRepositoryProvider, userDataStoreProvider, downloadManagerProvider, downloadRepositoryProvider);
  }

  /**
   * No null checks here; the arguments go to the constructor in the order received.
   */
  public static VideoPlayerViewModel newInstance(Application application,
      PlaybackRepository playbackRepository, ContentRepository mediaRepository,
      UserDataStore userDataStore, DownloadManager downloadManager,
      BeaconRepository downloadRepository) {
    return new VideoPlayerViewModel(application, playbackRepository, mediaRepository, userDataStore, downloadManager, downloadRepository);
  }
}
