package app.platform

import android.content.Context
import android.view.View
import kotlinx.serialization.json.JsonElement
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * The setters for the player, ads and properties all accept null. hideTimeout defaults to 3000 ms
 * (3 s) unless an implementation overrides it.
 */
interface PlaybackControls {

    /**
     * Returns the view for playback controls.
     */
    val view: View

    /**
     * Sets the [VideoPlayer] to control.
     */
    fun setVideoPlayer(videoPlayer: VideoPlayer?)

    /**
     * Enables/disables "trick play", e.g. seek, rewind, fast forward.
     * @param enabled `true` if trick play should be enabled.
     */
    fun setTrickPlayEnabled(enabled: Boolean)

    /**
     * Sets the [VideoAds].
     */
    fun setVideoAds(videoAds: List<VideoAds>?)

    /**
     * Sets JsonElement for controls configuration.
     */
    fun setControlsProperties(properties: JsonElement?)

    /**
     * Show playback controls on the screen.
     */
    fun show()

    /**
     * Hide playback controls on the screen.
     */
    fun hide()

    /**
     * Add a [ControllerVisibilityListener].
     */
    fun addListener(listener: ControllerVisibilityListener)

    /**
     * Removes the listener.
     */
    fun removeListener(listener: ControllerVisibilityListener)

    /**
     * Listener for [PlaybackControls] visibility.
     */
    fun interface ControllerVisibilityListener {

        /**
         * Called when visibility changes of the [PlaybackControls].
         *
         * @param visible whether controls is visible or not.
         */
        fun onControllerVisibilityChanged(visible: Boolean)
    }

    /**
     * Being a fun interface, a lambda taking a Context and returning PlaybackControls can serve as
     * this factory.
     */
    fun interface PlaybackControlsFactory {

        fun createControls(context: Context): PlaybackControls
    }

    /**
     * Specifies timeoutMs for PlaybackControls.
     */
    val hideTimeout: Long get() = 3000L
}
