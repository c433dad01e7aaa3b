/*
 * Registers VideoPlayerViewModel with Hilt's view model map through two nested modules that use
 * the same class key. One adds a boolean key-set entry in the activity-retained component. The
 * other binds the view model as a ViewModel in the view model component.
 */
package app.playback;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.playback.VideoPlayerViewModel;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = VideoPlayerViewModel.class
)
 public final class VideoPlayerViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class VideoPlayerViewModelKeyModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(VideoPlayerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideViewModelKey() {
      // Must be the same class as the map key on bindViewModel below.
      return true;
    }
  }

  /**
   * Abstract because its Binds method only maps the concrete type to ViewModel and has no body.
   */
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class VideoPlayerViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(VideoPlayerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(
        VideoPlayerViewModel vm);
  }
}
