package app.hilt;

/**
 * Pairs with ForgotPasswordViewModelKeyModule; keep both entries in step when renaming.
 */
@aggregation.AggregatedDependencies(
  components = "dagger.hilt.android.components.ViewModelComponent",
  modules = "tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel_HiltModules.BindsModule"
)
public class ForgotPasswordViewModelBindsModule {}
