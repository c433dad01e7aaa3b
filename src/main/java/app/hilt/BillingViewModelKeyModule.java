/*
 * Installs BillingViewModel's key module into ActivityRetainedComponent, registering that view
 * model's key with Hilt.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.iap.billing.BillingViewModel_HiltModules.KeyModule"
)
public class BillingViewModelKeyModule {}
