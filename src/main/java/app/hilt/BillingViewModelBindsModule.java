package app.hilt;

/**
 * The billing view model's bindings, installed in ViewModelComponent; its key holder is separate.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.iap.billing.BillingViewModel_HiltModules.BindsModule"
)
public class BillingViewModelBindsModule {}
