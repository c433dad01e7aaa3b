package app.hilt;

/**
 * Installed in ActivityComponent because fragment components are built from their activity's
 * component.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityComponent",
  entryPoints = "dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint"
)
public class FragmentComponentBuilderEntry {}
