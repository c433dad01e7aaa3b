package app.iap;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import tv.accedo.one.app.iap.restore.RestorePurchaseViewModel;

/**
 * Registers the @HiltViewModel RestorePurchaseViewModel with Hilt's view model factory: BindsModule puts it in the
 * view model map, KeyModule marks its class in the key set. Both are keyed by the same class.
 */
@OriginatingElement(topLevelClass = RestorePurchaseViewModel.class)
public final class RestorePurchaseViewModel_HiltModules {
  private RestorePurchaseViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RestorePurchaseViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RestorePurchaseViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RestorePurchaseViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
