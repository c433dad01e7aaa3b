package app.hilt;

// Hilt aggregation marker that installs the shared view model's key module.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.authentication.SharedViewModel_HiltModules.KeyModule")
public class SharedViewModelKeyModule {
}
