package app.hilt;

/**
 * Dialog fragments register under FragmentComponent, like the other fragment entries.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.personalisation.PersonalisationDialogFragment_GeneratedInjector"
)
public class PersonalisationDialogFragmentEntry {}
