package app.hilt;

// Hilt aggregation marker that installs the registration view model's binds module.
@ti.a_2(components = "dagger.hilt.android.components.ViewModelComponent", modules = "tv.accedo.one.app.authentication.pages.register.RegistrationViewModel_HiltModules.BindsModule")
public class RegistrationViewModelBindsModule {
}
