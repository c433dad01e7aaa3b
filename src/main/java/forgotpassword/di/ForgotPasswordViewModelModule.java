package forgotpassword.di;

import androidx.lifecycle.ViewModel;

import codegen.OriginatingElement;

import components.SharedViewModelBindingModule;
import components.SharedViewModelKeyModule;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import inject.Binds;
import inject.IntoMapKey;
import inject.ProvidesMarker;

import install.ComponentModulesMarker;

import multibind.BindsIntoMapMarker;
import multibind.IntoMapMarker;
import multibind.StringKeyMarker;

import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel;

@OriginatingElement(topLevelClass = ForgotPasswordViewModel.class)
public final class ForgotPasswordViewModelModule {

  @ComponentModulesMarker(SharedViewModelKeyModule.class)
  @IntoMapKey
  public static final class ViewModelKeyHolder {
    /**
     * This contributes the key to the HiltViewModelMap.KeySet, which lists the view models Hilt
     * may create.
     */
    @ProvidesMarker
    @IntoMapMarker
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      // This string must match the StringKey below and the view model's fully qualified class
      // name.
      return "tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel";
    }
  }

  @ComponentModulesMarker(SharedViewModelBindingModule.class)
  @IntoMapKey
  public static abstract class ViewModelBindingHolder {
    /**
     * This binds the concrete view model into the ViewModel map under the same key as above.
     */
    @Binds
    @BindsIntoMapMarker
    @StringKeyMarker("tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ForgotPasswordViewModel viewModel);
  }
}
