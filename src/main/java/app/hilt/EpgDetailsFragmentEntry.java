package app.hilt;

/**
 * The details fragment injector, registered independently of the EpgFragment entry.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.epg.EpgDetailsFragment_GeneratedInjector"
)
public class EpgDetailsFragmentEntry {}
