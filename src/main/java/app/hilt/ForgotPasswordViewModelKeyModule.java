package app.hilt;

/**
 * A retained-component key module whose string must track the view model's qualified name.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ActivityRetainedComponent",
  modules = "tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel_HiltModules.KeyModule"
)
public class ForgotPasswordViewModelKeyModule {}
