/*
 * Turns player state changes and host start/stop events into resume or interrupt reports on the
 * view model. Requests are debounced on a main-thread handler, so only the last status requested
 * within the delay is acted on. It is sent only if it differs from the last status sent. The
 * constructor registers the lifecycle observer, which adds this object as a player listener on
 * create and removes it on destroy. From UNKNOWN only an interrupt can be requested, so no resume
 * is reported before an interrupt has been.
 */
package tv.accedo.one.app.playback.features

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.playback.toContentTimeSeconds
import app.plugins.PluginFactory.Player as PlayerBundle
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.plugins.interfaces.VideoPlayer.PlayerListener

/**
 * Manages the playback flow: handling device lifecycle events and propagating
 * player events to the [VideoPlayerViewModel].
 */
class PlaybackFlow(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: VideoPlayerViewModel,
    val player: PlayerBundle,
) : PlayerListener {

    companion object {
        /**
         * Delay in milliseconds for postDelayed.
         */
        const val THROTTLE_TIMING = 1500L

        private const val UNKNOWN = 0
        private const val RESUMED = 1
        private const val INTERRUPTED = 2
    }

    /**
     * Last status actually reported to the view model.
     */
    private var currentStatus = UNKNOWN
    private var pendingStatus = UNKNOWN
    /**
     * Captured when the status is requested, not when the runnable runs.
     */
    private var pendingContentPositionSeconds = 0
    /**
     * Nothing here resets this, so every later interrupt is reported as at-end.
     */
    private var hasEnded = false

    private val handler = Handler(Looper.getMainLooper())

    private val runnable =
        Runnable {
            // Example: ON_STOP then ON_START within 1500 while RESUMED. The pending INTERRUPTED is
            // replaced by RESUMED, which equals the current status, so nothing is sent.
            if (currentStatus != pendingStatus) {
                currentStatus = pendingStatus
                pendingStatus = UNKNOWN
                when (currentStatus) {
                    RESUMED -> viewModel.sendPlaybackResume()

                    INTERRUPTED -> {
                        if (hasEnded) {
                            viewModel.sendPlaybackInterruptAtEnd()
                        } else {
                            viewModel.sendPlaybackInterrupt(pendingContentPositionSeconds)
                        }
                    }
                }
            }
        }

    private val lifecycleEventObserver =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // LifecycleRegistry replays events up to the current state when an observer is
                    // added, so this still runs if the owner is already created.
                    player.videoPlayer.addListener(this)
                }

                Lifecycle.Event.ON_START -> {
                    // Start and stop are ignored until a first status has been reported.
                    if (currentStatus != UNKNOWN) {
                        requestStatus(RESUMED)
                    }
                }

                Lifecycle.Event.ON_STOP -> {
                    if (currentStatus != UNKNOWN) {
                        requestStatus(INTERRUPTED)
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    player.videoPlayer.removeListener(this)
                }

                else -> {
                    // no-op
                }
            }
        }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
    }

    private fun requestStatus(
        status: Int,
        throttle: Boolean = true,
    ) {
        pendingContentPositionSeconds = player.toContentTimeSeconds(player.videoPlayer.currentPosition.toLong())
        pendingStatus = status
        // Dropping the queued runnable lets only the newest request take effect.
        handler.removeCallbacks(runnable)
        if (throttle) {
            handler.postDelayed(runnable, THROTTLE_TIMING)
        } else {
            // Posted at once without delay, after any earlier queued request has been cleared.
            handler.post(runnable)
        }
    }

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int,
    ) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // Playback states: 3 = ready, 4 = ended
        if (playbackState == 3 && playWhenReady && currentStatus != UNKNOWN) {
            requestStatus(RESUMED)
        } else if (playbackState == 3 && !playWhenReady && currentStatus != INTERRUPTED) {
            // Skipped while already interrupted, so repeated paused-ready callbacks add nothing.
            requestStatus(INTERRUPTED)
        } else if (playbackState == 4) {
            hasEnded = true
            // The end of playback is reported without waiting for the throttle delay.
            requestStatus(INTERRUPTED, throttle = false)
        }
    }
}
