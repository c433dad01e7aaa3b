package app.hilt;

/**
 * The retained-component key module that matches VideoPlayerViewModelBindsModule.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.playback.VideoPlayerViewModel_HiltModules.KeyModule"
)
public class VideoPlayerViewModelKeyModule {}
