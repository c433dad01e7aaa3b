package app.hilt;

/**
 * This is a service injector, so it uses ServiceComponent rather than an activity-level component.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ServiceComponent",
  entryPoints = "tv.accedo.one.app.iap.IAPValidationService_GeneratedInjector"
)
public class IAPValidationServiceEntry {}
