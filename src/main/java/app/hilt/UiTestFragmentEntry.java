package app.hilt;

/**
 * Registered like the other fragments; nothing here limits it to test builds.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.uitest.UiTestFragment_GeneratedInjector"
)
public class UiTestFragmentEntry {}
