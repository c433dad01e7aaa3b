/*
 * Installs PageViewModel's key module into ActivityRetainedComponent, registering its key with
 * Hilt.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.page.PageViewModel_HiltModules.KeyModule"
)
public class PageViewModelKeyModule {}
