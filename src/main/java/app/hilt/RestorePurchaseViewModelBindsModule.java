package app.hilt;

// Hilt aggregation marker that installs the restore-purchase view model's binds module.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.ViewModelComponent", modules = "tv.accedo.one.app.iap.restore.RestorePurchaseViewModel_HiltModules.BindsModule")
public class RestorePurchaseViewModelBindsModule {
}
