package app.hilt;

/**
 * The package path is spelled out in full, because imports do not apply inside strings.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.authentication.pages.login.tve.delegated.TveDelegatedLoginFragment_GeneratedInjector"
)
public class TveDelegatedLoginFragmentEntry {}
