package app.hilt;

// Hilt aggregation marker that installs the registration view model's binds module.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.ViewModelComponent", modules = "tv.accedo.one.app.authentication.pages.register.RegistrationViewModel_HiltModules.BindsModule")
public class RegistrationViewModelBindsModule {
}
