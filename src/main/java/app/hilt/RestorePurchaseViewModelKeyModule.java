package app.hilt;

// Hilt aggregation marker that installs the restore-purchase view model's key module.
@ti.a_2(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.iap.restore.RestorePurchaseViewModel_HiltModules.KeyModule")
public class RestorePurchaseViewModelKeyModule {
}
