package app.hilt;

// Hilt aggregation marker that installs the base authentication fragment's injector entry point.
@ti.a_2(components = "dagger.hilt.android.components.FragmentComponent", entryPoints = "tv.accedo.one.app.authentication.pages.BaseAuthenticationFragment_GeneratedInjector")
public class BaseAuthenticationFragmentEntryPoint {
}
