/*
 * Hilt entry point in the activity component; InjectableActivity casts its generated component to
 * this type and calls injectActivity on itself.
 */
package app.playback;

import tv.accedo.one.app.playback.VideoPlayerActivity;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = VideoPlayerActivity.class
)

@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn({
    dagger.hilt.android.components.ActivityComponent.class,
})
public interface VideoPlayerActivityComponent {

  void injectActivity(VideoPlayerActivity player);
}
