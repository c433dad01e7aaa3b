/*
 * Supplies the Boolean for the key-set binding by calling the key module's provideViewModelKey,
 * and shares one factory instance.
 */
package app.playback;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static ViewModelKeySetFactory create() {
    return InstanceHolder.getInstance();
  }

  public static boolean provideKeySet() {
    // The provided true is boxed for the null check and unboxed on return; get boxes it once more.
    return Preconditions.checkNotNullFromProvides(VideoPlayerViewModelModule.VideoPlayerViewModelKeyModule.provideViewModelKey());
  }

  /**
   * The holder is initialized on first access, so create returns the same instance every time.
   */
  public static final class InstanceHolder {
    public static final ViewModelKeySetFactory instance = new ViewModelKeySetFactory();
    public static ViewModelKeySetFactory  getInstance() {
      return instance;
    }
  }
}
