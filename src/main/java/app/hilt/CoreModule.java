/*
 * Installs the app's CoreModule into SingletonComponent for application-wide bindings.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  modules = "tv.accedo.one.app.di.modules.CoreModule"
)
public class CoreModule {}
