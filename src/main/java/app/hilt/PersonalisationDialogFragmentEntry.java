/*
 * Registers PersonalisationDialogFragment's injector with Hilt as an entry point of
 * FragmentComponent, so the dialog receives injected fields.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.personalisation.PersonalisationDialogFragment_GeneratedInjector"
)
public class PersonalisationDialogFragmentEntry {}
