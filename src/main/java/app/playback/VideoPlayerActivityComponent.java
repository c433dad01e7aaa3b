package app.playback;

import tv.accedo.one.app.playback.VideoPlayerActivity;

@hi.a_2(
    topLevelClass = VideoPlayerActivity.class
)

@ji.e_2
@th.e_2({
    vh.a_2.class,
})
public interface VideoPlayerActivityComponent {

  // Called from InjectableActivity.inject, whose injected flag limits it to once per activity.
  void injectActivity(VideoPlayerActivity player);
}
