/*
 * Installs VideoPlayerViewModel's key module into ActivityRetainedComponent, registering that view
 * model's key with Hilt.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.playback.VideoPlayerViewModel_HiltModules.KeyModule"
)
public class VideoPlayerViewModelKeyModule {}
