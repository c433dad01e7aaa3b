/*
 * Supplies the Boolean value of the key-set entry for ForgotPasswordViewModel by calling the
 * module's provideViewModelKey, which returns true. The factory keeps no state, so create() always
 * hands out the one instance held by InstanceHolder.
 */
package forgotpassword.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static ViewModelKeySetProvider create() {
    return InstanceHolder.get();
  }

  public static boolean provideKeySet() {
    // The boolean is autoboxed before checkNotNullFromProvides sees it, so it cannot be null here.
    return Preconditions.checkNotNullFromProvides(ForgotPasswordViewModelModule.ViewModelKeyHolder.provideViewModelKey());
  }

  /**
   * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, which happens on the
   * first create().
   */
  public static final class InstanceHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();

    public static ViewModelKeySetProvider get() {
      return INSTANCE;
    }
  }
}
