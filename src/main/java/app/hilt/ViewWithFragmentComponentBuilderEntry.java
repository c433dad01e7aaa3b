/*
 * Registers Hilt's view-with-fragment component builder entry point on FragmentComponent, letting
 * views inside a fragment create their ViewWithFragmentComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint"
)
public class ViewWithFragmentComponentBuilderEntry {}
