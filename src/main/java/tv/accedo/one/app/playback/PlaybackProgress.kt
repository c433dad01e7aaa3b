/*
 * Declares an empty class with no members, holding no constants.
 */
package tv.accedo.one.app.playback

import android.os.Handler
import android.os.Looper
import androidx.annotation.IntRange
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.plugins.PluginFactory.Player as PlayerBundle
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Helper class which listens in to player progress and broadcasts progress updates
 *
 * @param player bundle used to connect to the player and listen to updates
 * @param intervalMillis frequency of progress reports, defaulted to 1 second
 */
class PlaybackProgress(
    val player: PlayerBundle,
    @param:IntRange(
        from = 1000
    ) val intervalMillis: Long = 1000L
) : VideoPlayer.PlayerListener {

    private val _progress = MutableLiveData<Long>()
    val progress: LiveData<Long> = _progress

    private val _timestamp = MutableLiveData<Long>()
    val timestamp: LiveData<Long> = _timestamp

    /**
     * Starts false and is only ever set to true, on state 4; nothing here resets it.
     */
    private val _ended = MutableLiveData(false)
    val ended: LiveData<Boolean> = _ended

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each report, so one run keeps the loop going until removeCallbacks.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            reportProgress()
            handler.postDelayed(this, intervalMillis)
        }
    }

    init {
        player.videoPlayer.addListener(this)
    }

    private fun reportProgress() {
        val position = player.videoPlayer.currentPosition.toLong()
        val lastPosition = _progress.value
        if (lastPosition == null || lastPosition != position) {
            _progress.value = position
        }

        val timestamp = player.videoPlayer.currentUnixTimeMs
        val lastTimestamp = _timestamp.value
        if (lastTimestamp == null || lastTimestamp != timestamp) {
            _timestamp.value = timestamp
        }
    }

    private fun start() {
        // Clearing first keeps repeated start calls, such as state 3 then 6, from stacking two
        // loops.
        handler.removeCallbacks(progressRunnable)
        progressRunnable.run()
    }

    private fun stop() {
        handler.removeCallbacks(progressRunnable)
        // A final report gives observers the position where playback stopped.
        reportProgress()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when {
            (playbackState == 3 && playWhenReady) ||
                    playbackState == 6 -> start()
            playbackState == 3 && playWhenReady.not() -> stop()
            playbackState == 2 -> stop()
            playbackState == 4 -> {
                _ended.value = true
                stop()
            }
            else -> { /* noop */ }
        }
    }
}
