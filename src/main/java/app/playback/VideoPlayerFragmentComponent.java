package app.playback;

import tv.accedo.one.app.playback.VideoPlayerFragment;

@hi.a_2(
    topLevelClass = VideoPlayerFragment.class
)

@ji.e_2
@th.e_2({
    vh.c_2.class,
})
public interface VideoPlayerFragmentComponent {
    // Called from InjectableFragment.inject during attach, once per fragment.
    void injectFragment(VideoPlayerFragment streamFragment);
}
