package tv.accedo.one.core.plugins.interfaces

import android.content.Context
import app.platform.PlaybackControls

/**
 * Player, controls and ads are all nullable in setVideoPlayer, so passing null detaches them.
 */
interface VideoAdsController{

    /**
     * Retrieves the ad tags for the given [mediaMetadata].
     */
    suspend fun getAdTags(mediaMetadata: VideoAds.MediaMetadata): Map<String, String>?

    /**
     * To set videoPlayer and playbackControls to AdsController.
     */
    fun setVideoPlayer(player: VideoPlayer?, playbackControls: PlaybackControls?, videoAds: VideoAds?)

    /**
     * Whether the ads overlay is showing. Defaults to false.
     */
    val isOverlayShowing: Boolean
        get() = false

    /**
     * A fun interface, so a lambda can serve as the factory. Properties arrive as one raw String.
     */
    fun interface VideoAdsControllerFactory {

        /**
         * Create a new [VideoAdsController] instance for the current session
         */
        fun create(context: Context, properties: String): VideoAdsController
    }
}
