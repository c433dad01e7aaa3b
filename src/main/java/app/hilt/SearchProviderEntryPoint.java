/*
 * Registers SearchProvider's entry point interface with Hilt on SingletonComponent.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  entryPoints = "tv.accedo.one.app.search.SearchProvider.SearchProviderEntryPoint"
)
public class SearchProviderEntryPoint {}
