package app.hilt;

/**
 * The program list fragment's generated injector, routed to FragmentComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.programlist.ProgramListFragment_GeneratedInjector"
)
public class ProgramListFragmentEntry {}
