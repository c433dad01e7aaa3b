package app.hilt;

/**
 * The fragment-level injector for playback, separate from the activity's ActivityComponent entry.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.playback.VideoPlayerFragment_GeneratedInjector"
)
public class VideoPlayerFragmentEntry {}
