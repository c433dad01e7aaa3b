/*
 * Registers SecondScreenLoginFragment's injector with Hilt as an entry point of FragmentComponent,
 * so the fragment receives injected fields.
 */
package app.hilt;

@dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginFragment_GeneratedInjector"
)
public class SecondScreenLoginFragmentEntry {}
