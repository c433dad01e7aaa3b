/*
 * Registers BootstrapActivity's injector with Hilt as an entry point of ActivityComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityComponent",
  entryPoints = "tv.accedo.one.app.bootstrap.BootstrapActivity_GeneratedInjector"
)
public class BootstrapActivityEntry {}
