/*
 * Registers ForgotPasswordViewModel for Hilt's view model lookup through two map entries keyed by
 * the same class. A key-set entry in the activity-retained component records that the class has a
 * binding, and a binding in the view model component maps that class to the instance Dagger
 * builds.
 */
package forgotpassword.di;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel;

@OriginatingElement(topLevelClass = ForgotPasswordViewModel.class)
public final class ForgotPasswordViewModelModule {

  /**
   * Its only value is true, so the key carries all the information in this map.
   */
  @InstallIn(ActivityRetainedComponent.class)
  @Module
  public static final class ViewModelKeyHolder {
    @Provides
    @IntoMap
    @LazyClassKey(ForgotPasswordViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideViewModelKey() {
      // This key must match the LazyClassKey below: the view model's class.
      return true;
    }
  }

  @InstallIn(ViewModelComponent.class)
  @Module
  public static abstract class ViewModelBindingHolder {
    @Binds
    @IntoMap
    @LazyClassKey(ForgotPasswordViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ForgotPasswordViewModel viewModel);
  }
}
