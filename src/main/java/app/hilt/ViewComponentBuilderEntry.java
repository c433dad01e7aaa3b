package app.hilt;

/**
 * Installed at ActivityComponent level because plain view components are built from the activity's
 * component.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityComponent",
  entryPoints = "dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint"
)
public class ViewComponentBuilderEntry {}
