package app.hilt;

/**
 * The still-watching dialog injector, installed in FragmentComponent with the other dialogs.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.dialogs.OneDalveNoDialogFragment_GeneratedInjector"
)
public class OneDalveNoDialogFragmentEntry {}
