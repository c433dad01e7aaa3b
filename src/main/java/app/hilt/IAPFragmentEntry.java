package app.hilt;

/**
 * The IAP fragment injector, registered with FragmentComponent separately from the dialog.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.iap.IAPFragment_GeneratedInjector"
)
public class IAPFragmentEntry {}
