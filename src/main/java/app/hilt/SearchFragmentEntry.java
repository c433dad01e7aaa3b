package app.hilt;

/**
 * The search fragment injector; SearchProviderEntryPoint is a separate singleton-level entry.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.search.SearchFragment_GeneratedInjector"
)
public class SearchFragmentEntry {}
