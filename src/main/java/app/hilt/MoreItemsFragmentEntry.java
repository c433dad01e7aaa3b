/*
 * Registers MoreItemsFragment's injector with Hilt as an entry point of FragmentComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.more.MoreItemsFragment_GeneratedInjector"
)
public class MoreItemsFragmentEntry {}
