package app.hilt;

// Hilt aggregation marker that installs the restore-purchase view model's binds module.
@ti.a_2(components = "dagger.hilt.android.components.ViewModelComponent", modules = "tv.accedo.one.app.iap.restore.RestorePurchaseViewModel_HiltModules.BindsModule")
public class RestorePurchaseViewModelBindsModule {
}
