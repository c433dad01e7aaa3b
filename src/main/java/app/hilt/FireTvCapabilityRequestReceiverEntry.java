/*
 * Registers the capability request receiver's injector with Hilt as an entry point of
 * SingletonComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  entryPoints = "tv.accedo.one.app.FireTvCapabilityRequestReceiver_GeneratedInjector"
)
public class FireTvCapabilityRequestReceiverEntry {}
