/*
 * Reports when the playback position first reaches each given percentage. State 3 with
 * playWhenReady starts a main-thread runnable that evaluates progress and reposts itself every
 * second while thresholds remain. States 1 and 4 cancel the runnable and then evaluate once more;
 * state 6 evaluates without touching the timer. Each reached threshold is removed after the
 * listener runs, so it fires at most once per instance.
 */
package tv.accedo.one.core.player

import android.os.Handler
import android.os.Looper
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Helper class that checks media playback progress and reports completions based on the
 * given list of percentages.
 */
class VideoCompletionHelper(
    private val player: VideoPlayer,
    listOfPercentages: List<Int>
) : VideoPlayer.PlayerListener {

    /**
     * Ascending, mutable copy; a duplicated percentage is reported once for each copy.
     */
    private val sortedListOfPercentages = listOfPercentages.sorted().toMutableList()
    val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            evaluateCompletion()
            if (sortedListOfPercentages.isNotEmpty()) {
                handler.postDelayed(this, 1 * 1000)
            }
        }
    }
    var listener: ((percentageCompleted: Float, listItem: Int) -> Unit)? = null

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            1, 4 -> stopReporting()
            3 -> {
                if (playWhenReady) {
                    // With no thresholds left, no polling starts.
                    if (!sortedListOfPercentages.isEmpty()) {
                        runnable.run()
                    }
                }
                // Returns early because run() has already evaluated.
                return
            }
            6 -> {}
            else -> return
        }
        evaluateCompletion()
    }

    private fun evaluateCompletion() {
        // A duration of 1 or less is skipped, which also keeps the division below off zero.
        if (player.getDuration() <= 1) {
            return
        }
        if (sortedListOfPercentages.isEmpty()) {
            return
        }
        // For example, position 45000 of duration 90000 gives 50.0; with [25, 50, 75], 25 and 50
        // are reported and removed, leaving [75].
        val percentageComplete: Float = (player.getCurrentPosition().toFloat() / player.getDuration()) * 100
        val iterator = sortedListOfPercentages.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (percentageComplete >= item) {
                listener?.invoke(percentageComplete, item)
                iterator.remove()
                if (sortedListOfPercentages.isEmpty()) {
                    // Cancels the pending repost once the last threshold is reported.
                    stopReporting()
                }
            }
        }
    }

    fun stopReporting() {
        handler.removeCallbacks(runnable)
    }
}
