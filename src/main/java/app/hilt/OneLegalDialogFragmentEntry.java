/*
 * Registers OneLegalDialogFragment's injector with Hilt as an entry point of FragmentComponent,
 * enabling field injection.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.dialogs.OneLegalDialogFragment_GeneratedInjector"
)
public class OneLegalDialogFragmentEntry {}
