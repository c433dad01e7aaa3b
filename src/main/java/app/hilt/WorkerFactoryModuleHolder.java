/*
 * Installs the WorkerFactory module into SingletonComponent so Hilt can supply injected workers.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.components.SingletonComponent",
  modules = "androidx.hilt.work.HiltWrapper_WorkerFactoryModule"
)
public class WorkerFactoryModuleHolder {}
