package tv.accedo.one.app.playback.features

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.extensions.isTvNotFireTv
import app.playback.resolveContentItem
import app.playback.resolveWatchedStatus
import app.playback2.ConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * Publishes the item being played to the Android TV "Watch Next" row (config features.watchNext):
 * on each progress update the row entry is inserted or updated with the position once enough was
 * watched, and removed once the item counts as fully watched. Android TV only (not Fire TV), and
 * never for live streams.
 */
class WatchNext(
    val configRepository: ConfigRepository,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: VideoPlayerViewModel,
    val playbackProgress: PlaybackProgress,
) {
    private val application: Application
        get() = viewModel.getApplication()

    fun isEnabled(): Boolean =
        application.isTvNotFireTv() && configRepository.getS3Config().features.watchNext.any { it.enabled }

    fun shouldTrack(): Boolean = isEnabled() && !playbackProgress.player.videoPlayer.isLive

    private var launched = false

    /** Starts following the playback progress once the playback item is set; later calls do nothing. */
    fun launch() {
        if (launched || !isEnabled()) return
        launched = true
        playbackProgress.progress.observe(lifecycleOwner) { update() }
    }

    private fun update() {
        if (!shouldTrack()) return
        val item = viewModel.playbackInfo.value ?: return
        val contentItem = item.resolveContentItem()
        val player = playbackProgress.player
        val position = player.videoPlayer.currentPosition
        val duration = player.videoPlayer.duration
        val context = application
        val s3Config = configRepository.getS3Config()
        val bindingContext = ThemeBindings.plusElement(contentItem)
        val fullyWatched = player.resolveWatchedStatus(item.markers)
        // The provider is written off the main thread.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            if (fullyWatched) {
                WatchNextUtils.removeFromWatchNext(context, bindingContext.evaluate(
                    s3Config.features.watchNext.firstOrNull { it.enabled }?.properties?.itemId ?: "{{item.id}}"
                ))
            } else if (WatchNextUtils.shouldSavePosition(position.toLong(), duration.toLong())) {
                WatchNextUtils.upsertWatchNext(context, bindingContext, s3Config, duration, position)
            }
        }
    }
}
