/*
 * Installs CastViewModel's binds module into ViewModelComponent so Hilt can construct it.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.cast.CastViewModel_HiltModules.BindsModule"
)
public class CastViewModelBindsModule {}
