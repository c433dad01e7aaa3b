package app.hilt;

/**
 * The EPG fragment injector, registered under FragmentComponent with a plain string name.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.epg.EpgFragment_GeneratedInjector"
)
public class EpgFragmentEntry {}
