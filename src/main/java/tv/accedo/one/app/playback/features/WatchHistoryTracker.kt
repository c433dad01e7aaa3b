/*
 * Reports watch progress for the current video while watch history is enabled in the S3 config.
 * observeProgress hooks the progress LiveData to the lifecycle owner, and each emission runs
 * saveProgress, which skips live streams and ended playback and converts the player position and
 * duration to content-time seconds before passing them to the view model.
 */
package tv.accedo.one.app.playback.features

import androidx.lifecycle.LifecycleOwner
import app.playback2.ConfigRepository
import app.extensions.buildPlayerAnalytics
import app.extensions.hasEnabledWatchHistory
import app.playback.toContentTimeSeconds
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.model.config.WatchHistory

class WatchHistoryTracker(
    val configRepository: ConfigRepository,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: VideoPlayerViewModel,
    val playbackProgress: PlaybackProgress,
) {

    /**
     * Read once at construction; null when no watch-history entry is enabled.
     */
    val watchHistoryProperties: WatchHistory.Properties? =
        configRepository
            .getS3Config()
            .features
            .watchHistory
            .firstOrNull { it.enabled }
            ?.properties

    fun shouldTrack(): Boolean = isEnabled() && !playbackProgress.player.videoPlayer.isLive

    fun isEnabled(): Boolean = configRepository.getS3Config().hasEnabledWatchHistory()

    fun observeProgress() {
        if (isEnabled()) {
            // Registers only when enabled at call time; the observer stops with the owner's
            // lifecycle.
            playbackProgress.progress.observe(lifecycleOwner) { saveProgress() }
        }
    }

    private fun saveProgress() {
        // Checked again on each emission because the live state is read from the player each time.
        if (!shouldTrack()) {
            return
        }
        // A null ended value counts as not ended, so progress is still sent.
        if (playbackProgress.ended.value != true) {
            val currentSec = playbackProgress.player.toContentTimeSeconds(
                playbackProgress.player.videoPlayer.currentPosition.toLong()
            )
            val totalSec = playbackProgress.player.toContentTimeSeconds(
                playbackProgress.player.videoPlayer.duration.toLong()
            )
            // The progress event from playbackInfo may be null when no playback info is loaded.
            viewModel.sendPlaybackProgress(
                currentSec,
                totalSec,
                viewModel.playbackInfo.value?.events?.contentPlaybackProgress,
                playbackProgress.player.videoPlayer.buildPlayerAnalytics(
                    configRepository.getS3Config()
                )
            )
        }
    }
}
