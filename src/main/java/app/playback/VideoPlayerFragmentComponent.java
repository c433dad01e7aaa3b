/*
 * Hilt entry point in the fragment component; InjectableFragment casts its generated component to
 * this type and calls injectFragment on itself while attaching.
 */
package app.playback;

import tv.accedo.one.app.playback.VideoPlayerFragment;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = VideoPlayerFragment.class
)

@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.FragmentComponent.class,
})
public interface VideoPlayerFragmentComponent {
    void injectFragment(VideoPlayerFragment streamFragment);
}
