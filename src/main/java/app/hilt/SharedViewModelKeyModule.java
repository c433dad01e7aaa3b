package app.hilt;

// Hilt aggregation marker that installs the shared view model's key module.
@ti.a_2(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.authentication.SharedViewModel_HiltModules.KeyModule")
public class SharedViewModelKeyModule {
}
