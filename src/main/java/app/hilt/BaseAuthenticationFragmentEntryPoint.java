package app.hilt;

// Hilt aggregation marker that installs the base authentication fragment's injector entry point.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.FragmentComponent", entryPoints = "tv.accedo.one.app.authentication.pages.BaseAuthenticationFragment_GeneratedInjector")
public class BaseAuthenticationFragmentEntryPoint {
}
