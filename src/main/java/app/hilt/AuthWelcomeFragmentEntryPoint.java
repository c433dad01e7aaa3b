package app.hilt;

// Hilt aggregation marker that installs the auth welcome fragment's injector entry point.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.FragmentComponent", entryPoints = "tv.accedo.one.app.authentication.pages.AuthWelcomeFragment_GeneratedInjector")
public class AuthWelcomeFragmentEntryPoint {
}
