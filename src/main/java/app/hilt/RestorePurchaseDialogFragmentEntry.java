package app.hilt;

/**
 * The restore purchase dialog's injector, installed in FragmentComponent with the other dialogs.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.iap.restore.RestorePurchaseDialogFragment_GeneratedInjector"
)
public class RestorePurchaseDialogFragmentEntry {}
