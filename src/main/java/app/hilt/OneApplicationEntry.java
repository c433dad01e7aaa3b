/*
 * Registers OneApplication's injector with Hilt as an entry point of SingletonComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  entryPoints = "tv.accedo.one.app.OneApplication_GeneratedInjector"
)
public class OneApplicationEntry {}
