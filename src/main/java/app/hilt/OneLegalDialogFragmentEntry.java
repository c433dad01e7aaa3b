package app.hilt;

/**
 * The legal dialog's injector entry point, installed in FragmentComponent.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.dialogs.OneLegalDialogFragment_GeneratedInjector"
)
public class OneLegalDialogFragmentEntry {}
