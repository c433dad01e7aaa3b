package app.hilt;

/**
 * The injector name is the fragment name plus _GeneratedInjector, so it follows any rename.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.FragmentComponent",
  entryPoints = "tv.accedo.one.app.authentication.pages.login.LoginFragment_GeneratedInjector"
)
public class LoginFragmentEntry {}
