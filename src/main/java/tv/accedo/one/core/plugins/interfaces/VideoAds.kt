package tv.accedo.one.core.plugins.interfaces

import android.content.Context
import android.view.View
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.Advertisement
import tv.accedo.one.core.model.content.ContentItem

/**
 * Video advertising plugin attached to a [VideoPlayer]. It reports ad events to its listeners and
 * lets its extensions ([VideoAdsController]) add ad tags.
 */
interface VideoAds {

    /**
     * Unique name of the ads plugin
     */
    val name: String

    /**
     * The ad view shown over the player, if the plugin has one.
     */
    val view: View?

    /**
     * Whether an ad is playing now.
     */
    val isAdsBeingPlayed: Boolean

    /**
     * Whether the ads overlay is showing.
     */
    val isOverlayShowing: Boolean

    /**
     * The registered ad event listeners
     */
    val listeners: MutableSet<Listener>

    /**
     * The attached extensions
     */
    val extensions: MutableSet<VideoAdsController>

    /**
     * Sets the metadata of the item about to play.
     */
    suspend fun setMediaMetadata(mediaMetadata: MediaMetadata)

    /**
     * Sets the player the ads run on; null detaches it.
     */
    fun setVideoPlayer(player: VideoPlayer?, s3Config: S3Config)

    /**
     * Adds an extension to [extensions].
     */
    fun addExtension(extension: VideoAdsController) {
        extensions.add(extension)
    }

    /**
     * Adds a [Listener]; a listener already added is kept once.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Removes a [Listener].
     */
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Ad events reported to listeners.
     */
    enum class AdEvent {
        AD_POD_START,
        AD_START,
        AD_COMPLETE,
        AD_POD_COMPLETE,
        AD_SKIPPED
    }

    /**
     * Every callback defaults to a no-op.
     */
    interface Listener {
        /**
         * Called for each ad event with the ad it concerns.
         */
        fun onAdEvent(videoAds: VideoAds, event: AdEvent, adInfo: AdInfo) { /* No-op */
        }

        /**
         * Called with the ad break start times in seconds.
         */
        fun onCuePointsChanged(cuePoints: List<Int>) { /* No-op */
        }

        /**
         * Called when the position of the playing ad changes.
         */
        fun onAdPositionUpdate(position: Int) { /* No-op */
        }
    }

    /**
     * An ad; type is "pre-roll", "mid-roll", "post-roll" or "other".
     */
    data class AdInfo(
        val id: String = "",
        val title: String = "",
        val description: String = "",
        val type: String = "",
        val provider: String = "",
        val durationMs: Long = 0L,
        val adCreativeId: String = "",
        val companionInfo: List<CompanionAdInfo> = emptyList(),
        /** The id of the ad pod the ad belongs to; empty when unknown. */
        val podId: String = ""
    ) {
        /**
         * A companion ad of the ad.
         */
        data class CompanionAdInfo(
            val apiFramework: String?,
            val resourceValue: String?,
            val width: Int,
            val height: Int
        )
    }

    /**
     * The item about to play. progress is the start position in milliseconds; adId and
     * adCuePoints come from the video stream's extras.
     */
    data class MediaMetadata(
        val id: String = "",
        val title: String = "",
        val duration: Int = 0,
        val parentalGuidance: String = "",
        val genres: List<String> = emptyList(),
        val progress: Long = 0L,
        val contentItem: ContentItem,
        val advertisements: List<Advertisement> = emptyList(),
        val adId: String = "",
        val adCuePoints: List<Long> = emptyList()
    ) {
        /**
         * The start position in milliseconds, the same as [progress].
         */
        val startPositionMillis: Long
            get() = progress
    }

    /**
     * Creates the plugin; PluginFactory reads an instance from the implementation's static FACTORY
     * field. properties is the raw JSON of the plugin's config properties.
     */
    interface Factory {
        fun create(context: Context, properties: String): VideoAds
    }
}
