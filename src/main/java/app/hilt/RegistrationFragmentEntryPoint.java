package app.hilt;

// Hilt aggregation marker that installs the registration fragment's injector entry point.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.FragmentComponent", entryPoints = "tv.accedo.one.app.authentication.pages.register.RegistrationFragment_GeneratedInjector")
public class RegistrationFragmentEntryPoint {
}
