package app.hilt;

// Hilt aggregation marker that installs the registration view model's key module.
@ti.a_2(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.authentication.pages.register.RegistrationViewModel_HiltModules.KeyModule")
public class RegistrationViewModelKeyModule {
}
