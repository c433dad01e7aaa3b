package tv.accedo.one.core.plugins.interfaces

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.Size
import android.view.View
import android.widget.MediaController
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.core.os.bundleOf
import kotlinx.serialization.json.JsonElement
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.Subtitle
import tv.accedo.one.core.model.content.VideoStream
import java.util.Locale

/**
 * Extends MediaController.MediaPlayerControl, so any player can be handed straight to an Android
 * MediaController.
 */
interface VideoPlayer : MediaController.MediaPlayerControl {

    companion object {
        const val TRACK_TYPE_UNKNOWN = -1
        const val TRACK_TYPE_AUDIO = 1
        const val TRACK_TYPE_VIDEO = 2
        const val TRACK_TYPE_TEXT = 3
        const val TRACK_TYPE_IMAGE = 4
        const val TRACK_TYPE_METADATA = 5
        const val TRACK_TYPE_CAMERA_MOTION = 6
        const val PLAYBACK_STATE_READY = 1
        const val PLAYBACK_STATE_BUFFERING = 2
        const val PLAYBACK_STATE_ENDED = 3
        /**
         * Declared after the others but is the lowest playback state value.
         */
        const val PLAYBACK_STATE_IDLE = 0
        /**
         * PLAYER_STATE values reuse 1 and 2 from the PLAYBACK_STATE set, so a bare Int does not
         * show which set it belongs to.
         */
        const val PLAYER_STATE_PREPARED = 1
        const val PLAYER_STATE_PAUSED = 2
    }

    /**
     * bundleOf() runs on each construction, so every action gets its own empty Bundle unless one
     * is passed.
     */
    data class MediaSessionCustomAction(
        val action: String,
        val name: String,
        val icon: Int,
        val extras: Bundle = bundleOf(),
        val callback: () -> Unit = {}
    )

    /**
     * The default getter always returns 0 and the setter drops its value, so an implementation
     * must override both to keep a scale type.
     */
    interface ScaleTypeHolder {
        @setparam:IntRange(from = 0, to = 2)
        var scaleType: Int
            get() = 0
            set(scaleType) {
            }
    }

    /**
     * Unique name of the [VideoPlayer]
     */
    val name: String

    /**
     * Unique version of the [VideoPlayer]
     */
    val version: String

    /**
     * Configuration of the [VideoPlayer]
     */
    val playerConfiguration: Any?

    /**
     * Set configuration for the [VideoPlayer]
     */
    fun setPlayerConfiguration(configuration: JsonElement)

    /**
     * Size of the player. Defaults to 0 x 0.
     */
    val size: Size
        get() = Size(0, 0)

    /**
     * Get the maximum factor to scale the [view] by. Defaults to 1.
     */
    val maxScaleFactor: Float
        get() = 1f

    /**
     * Gets the [View] used to render the playback
     */
    val view: View

    /**
     * Get the average bitrate of the current video playback.
     */
    val averageBitrate: Long

    /**
     * Get the frame rate of the current video playback.
     */
    val frameRate: Float

    /**
     * Get the bitrate of the current video playback.
     */
    val bitrate: Long

    /**
     * Get the start time of the current window in milliseconds.
     */
    val windowStartTimeMs: Long

    /**
     * Returns the playback info
     */
    val playbackInfo: PlaybackDescriptor.PlaybackInfo?

    /**
     * Returns the current item's [ContentItem]
     */
    val contentItem: ContentItem?

    /**
     * Retrieves current videoStream
     */
    val videoStream: VideoStream?

    /**
     * Returns the video ads built into this player implementation. Empty by default.
     */
    val builtInVideoAds: List<VideoAds>
        get() = emptyList()

    /**
     * Returns the current player listeners
     */
    val listeners: List<PlayerListener>
        get() = playerListeners.toList()

    /**
     * The set of registered player listeners
     */
    val playerListeners: MutableSet<PlayerListener>

    /**
     * Returns whether the current stream is intended to be live playback.
     */
    val isLive: Boolean

    /**
     * Call this function in order to seek to live edge
     */
    fun seekToLive()

    /**
     * Set the media volume for the player
     *
     * @param volume float ranging from 0.0(Muted) to 1.0(Maximum volume)
     */
    fun setMediaVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float)

    /**
     * Returns the selected track index for a specific track type
     */
    fun getSelectedTrack(trackType: Int): Int

    /**
     * Updates the selected track for a specific type
     */
    fun setSelectedTrack(trackType: Int, index: Int)

    /**
     * Returns the number of discovered tracks of a given type.
     */
    fun getTrackCount(trackType: Int): Int

    /**
     * Returns the tracks as a list for a specific track type
     */
    fun getTracks(trackType: Int): List<TrackFormat>

    /**
     * Sets the media info for playback.
     */
    suspend fun setMedia(
        playbackInfo: PlaybackDescriptor.PlaybackInfo,
        contentItem: ContentItem? = null,
        autoplay: Boolean = true,
        startTime: Long = 0,
        mediaMetadata: VideoAds.MediaMetadata? = null
    )

    /**
     * Undoes setMedia on this player.
     */
    fun clearMedia()

    /**
     * Add a [PlayerListener] to the player implementation.
     */
    fun addListener(listener: PlayerListener) {
        // A Set ignores a duplicate listener. The listeners property hands out a copy, so
        // iterating it stays valid while listeners are added or removed.
        playerListeners.add(listener)
    }

    /**
     * Remove a [PlayerListener] from the player implementation.
     */
    fun removeListener(listener: PlayerListener) {
        // Removing a listener that was never added leaves the set unchanged.
        playerListeners.remove(listener)
    }

    /**
     * Every callback defaults to a no-op, so implementations override only what they need.
     */
    interface PlayerListener {
        /**
         * Listen for any playerState change.
         */
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { /* No-op */
        }

        /**
         * listens for error.
         */
        fun onPlayerError(error: Exception?) { /* No-op */
        }

        /**
         * Called when the DRM session for [contentItem] has expired.
         */
        fun onDrmSessionExpired(contentItem: ContentItem, playbackPosition: Int) { /* No-op */
        }

        /**
         * listens for ID3Data messages.
         */
        fun onId3DataReceived(id3Data: String) { /* No-op */
        }
    }

    /**
     * The media session of this player
     */
    val mediaSession: MediaSessionCompat?

    /**
     * Set the custom actions of the media session
     */
    fun setMediaSessionCustomActions(customActions: List<MediaSessionCustomAction>)

    /**
     * Current time in unix ms.
     */
    val currentUnixTimeMs: Long

    /**
     * Factory to create a new [VideoPlayer]
     */
    fun interface VideoPlayerFactory {

        /**
         * Create a new [VideoPlayer] instance for the current session
         */
        fun createPlayer(context: Context): VideoPlayer
    }

    data class TrackFormat(
        val index: Int,
        val id: String,
        val trackType: Int,
        val language: String = "",
        val label: String = "",
        val mimeType: String = "",
        val originalFormat: Any? = null,
        val externalSubtitle: Subtitle? = null
    ) {
        /**
         * Named in the default locale and computed once per instance. An empty language gives an
         * empty name.
         */
        val languageText: String = Locale(language).displayLanguage
        /**
         * Only video, audio and text get a name; image, metadata, camera motion and unknown all
         * give "".
         */
        val type: String =
            when(trackType){
                TRACK_TYPE_VIDEO -> "video"
                TRACK_TYPE_AUDIO -> "audio"
                TRACK_TYPE_TEXT -> "text"
                else -> ""
            }

        /**
         * A blank label falls back to the language name, for example label "" with language "en"
         * under an English locale gives "English". This is declared in the body, so it is left out
         * of equals, hashCode and copy.
         */
        var displayText: String = label.ifBlank { languageText }

        /**
         * Entries are lower case and include null, so a language should be lower-cased before it
         * is looked up here.
         */
        companion object {
            /**
             * Possible invalid or unformatted values being accepted with [TrackFormat.language]
             */
            val INVALID_VALUES = setOf(
                null,
                "null",
                "nil",
                "n/a",
                "unknown",
                "und",
                "undefined",
                ""
            )
        }
    }
}
