/*
 * Registers IAPValidationService's injector with Hilt as an entry point of ServiceComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ServiceComponent",
  entryPoints = "tv.accedo.one.app.iap.IAPValidationService_GeneratedInjector"
)
public class IAPValidationServiceEntry {}
