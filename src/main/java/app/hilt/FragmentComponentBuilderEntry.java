/*
 * Registers Hilt's fragment component builder entry point on ActivityComponent, letting fragments
 * create their FragmentComponent from the activity's.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityComponent",
  entryPoints = "dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint"
)
public class FragmentComponentBuilderEntry {}
