package app.hilt;

// Hilt aggregation marker that installs the restore-purchase view model's key module.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.iap.restore.RestorePurchaseViewModel_HiltModules.KeyModule")
public class RestorePurchaseViewModelKeyModule {
}
