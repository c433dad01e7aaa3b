package app.hilt;

// Hilt aggregation marker that installs the more fragment's injector entry point.
@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(components = "dagger.hilt.android.components.FragmentComponent", entryPoints = "tv.accedo.one.app.more.MoreFragment_GeneratedInjector")
public class MoreFragmentEntryPoint {
}
