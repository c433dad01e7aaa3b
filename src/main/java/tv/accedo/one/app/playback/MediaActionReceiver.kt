package tv.accedo.one.app.playback

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import app.extensions.unregisterReceiverSafely
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Class which responds to the action intents of the picture in picture window.
 *
 * This class targeting the [VideoPlayer]'s active [android.support.v4.media.session.MediaSessionCompat]
 * and emulates that the user did an action e.g play, pause, rewind, fast forward.
 *
 * Once the view of the video is attached it registers to the corresponding context
 * that would handle the `createPendingIntent`.
 */
class MediaActionReceiver(val videoPlayer: VideoPlayer) : BroadcastReceiver() {

    /**
     * The receiver is registered only while the player view is attached to a window.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Targeting API 34 a runtime receiver must say whether it is exported; the intents are
            // sent to this package only.
            ContextCompat.registerReceiver(videoPlayer.view.context, this@MediaActionReceiver, INTENT_FILTER, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        override fun onViewDetachedFromWindow(v: View) {
            videoPlayer.view.context.unregisterReceiverSafely(this@MediaActionReceiver)
        }
    }

    init {
        // Removing before adding keeps the listener registered at most once.
        videoPlayer.view.removeOnAttachStateChangeListener(attachStateListener)
        videoPlayer.view.addOnAttachStateChangeListener(attachStateListener)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action: String? = intent?.action
        if (context == null || action == null) {
            return
        }
        val mediaSession = videoPlayer.mediaSession
        if (mediaSession == null) {
            Logger.w("No active media session from player.")
            return
        }
        val controller = mediaSession.controller
        val controls = controller.transportControls
        when (action) {
            ACTION_PLAY -> controls.play()
            ACTION_PAUSE -> controls.pause()
            // At position 25_000 ms, rewind seeks to 15_000 and fast forward seeks to 35_000.
            ACTION_REWIND -> controls.seekTo(videoPlayer.currentPosition - SEEK_OFFSET_MILLIS)
            ACTION_FAST_FORWARD -> controls.seekTo(videoPlayer.currentPosition + SEEK_OFFSET_MILLIS)
            else -> {
                // NOOP
            }
        }
    }

    companion object {
        // Constants
        const val SEEK_OFFSET_MILLIS = 10_000L

        const val ACTION_PLAY = "com.bloomberg.btva.ACTION_PLAY"
        const val ACTION_PAUSE = "com.bloomberg.btva.ACTION_PAUSE"
        const val ACTION_REWIND = "com.bloomberg.btva.ACTION_REWIND"
        const val ACTION_FAST_FORWARD = "com.bloomberg.btva.ACTION_FAST_FORWARD"

        val INTENT_FILTER: IntentFilter = IntentFilter().apply {
            addAction(ACTION_PLAY)
            addAction(ACTION_PAUSE)
            addAction(ACTION_REWIND)
            addAction(ACTION_FAST_FORWARD)
        }

        fun createPendingIntent(context: Context, requestCode: Int, action: String): PendingIntent {
            // setPackage limits delivery to this app's own receivers.
            val intent = Intent(action).setPackage(context.packageName)
            return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT.run {
                    // FLAG_CANCEL_CURRENT replaces any earlier matching intent. From API 31, a
                    // PendingIntent must declare its mutability.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this or PendingIntent.FLAG_IMMUTABLE
                    else this
                }
            )
        }
    }
}
