package app.hilt;

/**
 * The downloads fragment's injector entry point, installed under FragmentComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.downloads.DownloadsFragment_GeneratedInjector"
)
public class DownloadsFragmentEntry {}
