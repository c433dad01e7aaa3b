package app.base;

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

import tv.accedo.one.app.user.UserAssetsViewModel;

/**
 * Registers the @HiltViewModel UserAssetsViewModel with Hilt's view model factory: BindsModule puts it in the
 * view model map, KeyModule marks its class in the key set. Both are keyed by the same class.
 */
@OriginatingElement(topLevelClass = UserAssetsViewModel.class)
public final class UserAssetsViewModel_HiltModules {
  private UserAssetsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UserAssetsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UserAssetsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UserAssetsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
