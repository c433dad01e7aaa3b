package app.hilt;

// Hilt aggregation marker that installs the registration view model's key module.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.ActivityRetainedComponent", modules = "tv.accedo.one.app.authentication.pages.register.RegistrationViewModel_HiltModules.KeyModule")
public class RegistrationViewModelKeyModule {
}
