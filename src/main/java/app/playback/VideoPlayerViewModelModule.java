package app.playback;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import tv.accedo.one.app.playback.VideoPlayerViewModel;

@hi.a_2(
    topLevelClass = VideoPlayerViewModel.class
)
 public final class VideoPlayerViewModelModule {
  @rh.h_2
  @th.e_2(vh.b_2.class)
  public static final class VideoPlayerViewModelKeyModule {
    @rh.i_2
    @xi.e_2
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      // Must be the same string as the map key on bindViewModel below.
      return "tv.accedo.one.app.playback.VideoPlayerViewModel";
    }
  }

  @rh.h_2
  @th.e_2(vh.f_2.class)
  public abstract static class VideoPlayerViewModelBindingModule {
    /**
     * Binds the view model into the map under the key returned by provideViewModelKey.
     */
    @rh.a_2
    @xi.d_2
    @xi.h_2("tv.accedo.one.app.playback.VideoPlayerViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(
        VideoPlayerViewModel vm);
  }
}
