/*
 * Records the most recent seek from player states. State 5 stores the starting position. State 6
 * stores the landing position and derives the direction from the difference. The public fields
 * keep their values between seeks for other code to read.
 */
package tv.accedo.one.core.player

import tv.accedo.one.core.plugins.interfaces.VideoPlayer

class VideoSeekHelper(val player: VideoPlayer) : VideoPlayer.PlayerListener {

    var isCurrentlySeeking = false
    var lastSeekDirection = SEEK_DIRECTION_UNKNOWN
    var lastSeekFrom = 0L
    var lastSeekTo = 0L
    var hasCompletedSeek = false

    companion object {
        const val SEEK_DIRECTION_UNKNOWN = 0
        const val SEEK_DIRECTION_FORWARD = 1
        const val SEEK_DIRECTION_BACKWARD = -1
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // State 5 starts a seek, state 6 finishes it
        if (playbackState == 5) {
            isCurrentlySeeking = true
            lastSeekFrom = player.getCurrentPosition().toLong()
            // Cleared so lastSeekTo reads 0 while a seek is in progress.
            lastSeekTo = 0L
            lastSeekDirection = SEEK_DIRECTION_UNKNOWN
        } else if (playbackState == 6) {
            isCurrentlySeeking = false
            // For example, from 30000 to 10000 gives -20000, so the direction is backward; equal
            // positions give unknown.
            val delta = player.getCurrentPosition() - lastSeekFrom
            lastSeekTo = player.getCurrentPosition().toLong()
            lastSeekDirection = when {
                delta < 0 -> SEEK_DIRECTION_BACKWARD
                delta > 0 -> SEEK_DIRECTION_FORWARD
                else -> SEEK_DIRECTION_UNKNOWN
            }
            // Never reset inside this class once set.
            hasCompletedSeek = true
        }
    }
}
