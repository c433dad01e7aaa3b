package app.hilt;

/**
 * The user assets fragment injector, registered with FragmentComponent by qualified name.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.user.UserAssetsFragment_GeneratedInjector"
)
public class UserAssetsFragmentEntry {}
