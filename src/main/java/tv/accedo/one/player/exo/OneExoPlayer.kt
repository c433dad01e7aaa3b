package tv.accedo.one.player.exo

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes
import app.player.findBestStream
import app.extensions.inflater
import app.extensions.ignoreValue
import com.bloomberg.btva.R
import kotlinx.serialization.json.JsonElement
import logging.Logger
import component.parser.OneComponentParser
import app.player.OneMediaSourceFactory
import app.player.PlayerSavedState
import app.player.PlayerState
import app.player.describeTrackIndex
import app.player.describeTrackType
import app.player.getCurrentWindow
import app.player.getTrackFormat
import app.player.getTrackGroups
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.model.content.AdvertisementVastVmap
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.VideoStream
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Implementation of [VideoPlayer] using ExoPlayer.
 */
class OneExoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StyledPlayerView(
    context,
    attrs,
    R.style.AccedoOneStyledPlayerView,
), LifecycleEventObserver, VideoPlayer, VideoPlayer.ScaleTypeHolder {

    // VideoPlayer implemented variables
    override val name: String = "Example Native Player (ExoPlayer)"
    override val version: String = "2.19.1"
    override val playerListeners: MutableSet<VideoPlayer.PlayerListener> = mutableSetOf()

    // Exoplayer variables
    private val _player = MutableLiveData<ExoPlayer>()
    @get:JvmName("getPlayerLiveData")
    val player: LiveData<ExoPlayer> = _player
    private val mediaSessionConnector: MediaSessionConnector
    private val audioAttributes: AudioAttributes

    // Exoplayer extensions variables
    val videoAdsImaCsai: OneExoVideoAdsLoader?

    private var properties: OneExoPlayerProperties = OneExoPlayerProperties()
    private var currentContentItem: ContentItem? = null
    private var currentPlaybackInfo: PlaybackDescriptor.PlaybackInfo? = null
    private var currentVideoStream: VideoStream? = null
    private val mediaSourceFactory: OneMediaSourceFactory
    private val mediaItems = mutableListOf<MediaItem>()
    private val internalStateListener: Player.Listener
    var state = PlayerState()

    /**
     * Null before the first player is built and after releasePlayer clears it.
     */
    private val exoPlayer: ExoPlayer?
        get() = getPlayer() as? ExoPlayer

    companion object {
        /**
         * Creates the player by inflating its layout.
         */
        @JvmField
        val FACTORY = object : VideoPlayer.VideoPlayerFactory {
            @SuppressLint("InflateParams")
            override fun createPlayer(context: Context): VideoPlayer {
                val inflater = context.inflater
                // Inflated with no parent, so the root's XML layout params are not applied; the
                // caller sets them when adding the view.
                return inflater.inflate(R.layout.one_exo_player, null, false) as OneExoPlayer
            }
        }

        /**
         * Class name of the optional IMA CSAI extension, which is loaded through reflection.
         */
        const val EXTENSION_IMA_CSAI = "tv.accedo.one.player.exo.imacsai.OneExoImaCsai"
    }

    init {
        // Initialize MediaSession
        val mediaSession = MediaSessionCompat(
            context,
            "example_media_session"
        ).apply {
            this.setActive(true)
        }

        /*
            Initialize MediaSessionConnector
         */
        mediaSessionConnector = MediaSessionConnector(mediaSession)

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
        this.audioAttributes = audioAttributes

        videoAdsImaCsai = try {
            // The extension is optional and found by class name: a missing class, a missing
            // FACTORY field or a field that is not an OneExoVideoAdsLoader.Factory all end in the
            // catch block, so videoAdsImaCsai is null and ad features are skipped.
            Class.forName(EXTENSION_IMA_CSAI).getDeclaredField("FACTORY").get(null) as? OneExoVideoAdsLoader.Factory
                ?: throw ClassCastException(
                    "Cannot cast $EXTENSION_IMA_CSAI to ${OneExoVideoAdsLoader.Factory::class.java.simpleName}."
                )
        } catch (e: Exception) {
            Logger.info("Plugin extension not available: $EXTENSION_IMA_CSAI")
            null
        }?.also {
            Logger.info("Plugin extension found: $EXTENSION_IMA_CSAI")
        }?.createAdsLoader(context, this)

        mediaSourceFactory = OneMediaSourceFactory(context)

        internalStateListener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                restoreTrackState()
            }
        }

        // The subtitle view fills the parent, inset by the horizontal and vertical margin
        // dimensions.
        subtitleView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            context.resources.getDimensionPixelSize(R.dimen.subtitle_margin_horizontal).apply {
                rightMargin = this
                leftMargin = this
            }
            context.resources.getDimensionPixelSize(R.dimen.subtitle_margin_vertical).apply {
                topMargin = this
                bottomMargin = this
            }
        }

        // Needed for onSaveInstanceState to be called; Android also saves view state only for
        // views that have an id.
        isSaveEnabled = true
    }

    /*
        Private functions
     */
    private fun restorePlayerState() {
        exoPlayer?.apply {
            val position = state.startTimeMs
            val index = state.startIndex
            seekTo(index, position)
            playWhenReady = state.autoplay
            volume = state.audioVolume
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // Wraps the superclass state together with the PlayerState so both survive recreation.
        return PlayerSavedState(super.onSaveInstanceState(), state)
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // The parcelable must be a PlayerSavedState. State is replaced before the player is built,
        // so the player starts from the restored position, autoplay, volume and track choices.
        val restorableState = parcelable as PlayerSavedState
        state = restorableState.playerState
        super.onRestoreInstanceState(restorableState.superState)
        // initialize the Player
        initializePlayer()
        // restore the state
        restorePlayerState()
        // Track choices are reapplied here and again once tracks arrive through
        // internalStateListener.
        restoreTrackState()
    }

    private fun initializePlayer() {
        // A player is built only once and only when media items exist; later calls reuse it and
        // just replace its media items and prepare again.
        if (exoPlayer == null) {
            if (mediaItems.isEmpty()) return

            var newExoPlayer: ExoPlayer = ExoPlayer.Builder(context, mediaSourceFactory)
                .setLoadControl(DefaultLoadControl())
                .setRenderersFactory(DefaultRenderersFactory(context))
                .setTrackSelector(DefaultTrackSelector(context))
                .build()

            // Listeners, the ads loader and the view all get the wrapper, not the raw player, and
            // the wrapper is what gets published.
            val wrappedPlayer = ForwardingExoPlayer(newExoPlayer, this)

            // IMA
            val ima = mediaItems.any { m -> m.localConfiguration?.adsConfiguration != null }
            // The ads loader provider is registered only when some media item has an ads
            // configuration and the extension loaded. It is set before setMediaItems below,
            // because the media source factory asks for it when media sources are built.
            if (ima && videoAdsImaCsai != null) {
                mediaSourceFactory.adsLoaderProvider = AdsLoader.Provider {
                    videoAdsImaCsai.adsLoader.apply { setPlayer(wrappedPlayer) }
                }
                mediaSourceFactory.adViewProvider = AdViewProvider { this@OneExoPlayer }
            }

            // Notify the listeners when a seek starts
            wrappedPlayer.addAnalyticsListener(object : AnalyticsListener {
                override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
                    playerListeners.forEach {
                        // A seek start is reported through onPlayerStateChanged with the fixed
                        // value 5 and the current playing flag.
                        it.onPlayerStateChanged(isPlaying(), 5)
                    }
                }
            })

            // ID3 Listener methods
            wrappedPlayer.addListener(object : Player.Listener {
                private fun onMetadataId3(metadata: TextInformationFrame) {
                    // Handle any id3 data available
                    if (metadata.id == "TXXX") {
                        Logger.debug("Received user text: ${metadata.value}")

                        playerListeners.forEach {
                            it.onId3DataReceived(metadata.value)
                        }
                    }
                }

                private fun onMetadataPri(metadata: EventMessage) {
                    // Handle any event message data available
                    val v = metadata.messageData.toString(Charsets.UTF_8)
                    Logger.debug("Received user text: $v")
                    playerListeners.forEach {
                        it.onId3DataReceived(v)
                    }
                }

                override fun onMetadata(metadata: Metadata) {
                    (0..<metadata.length()).forEach {
                        val entry = metadata[it]
                        if (entry is TextInformationFrame) {
                            onMetadataId3(entry)
                        } else if (entry is EventMessage) {
                            onMetadataPri(entry)
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    playerListeners.forEach {
                        it.onPlayerError(error)
                    }
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    listeners.forEach {
                        it.onPlayerStateChanged(playWhenReady, playbackState)
                    }
                }

                override fun onPositionDiscontinuity(reason: Int) {
                    // Only seek discontinuities are forwarded, with the fixed value 6; other
                    // reasons are dropped.
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                        playerListeners.forEach {
                            it.onPlayerStateChanged(isPlaying(), 6)
                        }
                    }
                }
            })

            // Track groups exist only after media is prepared, so the stored audio and text
            // choices are applied again every time the tracks change.
            wrappedPlayer.addListener(internalStateListener)

            // Passing true lets ExoPlayer request and handle audio focus itself.
            wrappedPlayer.setAudioAttributes(audioAttributes, true)
            wrappedPlayer.playWhenReady = state.autoplay

            setPlayer(wrappedPlayer)
            newExoPlayer = wrappedPlayer

            // Publish the new player
            _player.value = newExoPlayer
        }

        // C.INDEX_UNSET means no stored start position. When one exists, the seek runs before
        // setMediaItems, and resetPosition is passed as false so the list replacement keeps that
        // seek instead of jumping to the default position.
        val hasStartTime = state.startIndex != C.INDEX_UNSET
        if (hasStartTime) {
            exoPlayer?.seekTo(state.startIndex, state.startTimeMs)
        }

        exoPlayer?.setMediaItems(mediaItems, !hasStartTime)
        exoPlayer?.prepare()

        // Connect the ExoPlayer to the MediaSessionConnector
        mediaSessionConnector.setPlayer(exoPlayer)

        // Reactivated here because onDetachedFromWindow deactivates the session.
        mediaSessionConnector.mediaSession.setActive(true)

        // Every window is described with the current content item; its title fills both the title
        // and the subtitle.
        mediaSessionConnector.setQueueNavigator(object : TimelineQueueNavigator(mediaSessionConnector.mediaSession) {
            /**
             * Describes the current content item to the media session.
             */
            override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
                return MediaDescriptionCompat.Builder()
                    .setTitle(currentContentItem?.title)
                    .setDescription(currentContentItem?.description)
                    .setSubtitle(currentContentItem?.title)
                    .build()
            }
        })
    }

    /**
     * The player is paused before release. After setPlayer(null), exoPlayer reads null, so the
     * next initializePlayer builds a new player.
     */
    private fun releasePlayer() {
        exoPlayer?.pause()
        exoPlayer?.release()
        setPlayer(null)

        // The ads loader is detached so it no longer refers to the released player.
        videoAdsImaCsai?.adsLoader?.setPlayer(null)
    }

    private fun restoreTrackState() {
        setSelectedTrack(C.TRACK_TYPE_AUDIO, state.selectedAudioTrack)
        setSelectedTrack(C.TRACK_TYPE_TEXT, state.selectedTextTrack)
    }

    /*
        VideoPlayer interface variables
     */

    /**
     * Returns whether the VideoPlayer is able to pause the playback video.
     */
    override fun canPause(): Boolean {
        return true
    }

    /**
     * Returns whether the VideoPlayer is able to go backward the playback video.
     */
    override fun canSeekBackward(): Boolean {
        // Seeking in either direction depends only on whether the current item is seekable.
        return exoPlayer?.isCurrentMediaItemSeekable ?: false
    }

    /**
     * Returns whether the VideoPlayer is able to go forward the playback video.
     */
    override fun canSeekForward(): Boolean {
        return exoPlayer?.isCurrentMediaItemSeekable ?: false
    }

    override fun clearMedia() {
        currentPlaybackInfo = null
        currentVideoStream = null
        currentContentItem = null
        // A fresh PlayerState drops the stored position, autoplay, volume and track choices for
        // the next media.
        state = PlayerState()
        releasePlayer()
    }

    /**
     * Returns the session audio id for the VideoPlayer
     */
    override fun getAudioSessionId(): Int {
        return exoPlayer?.audioSessionId ?: 0
    }

    /**
     * Returns the average bitrate (in kbps). Please consider that in some cases this might not be available.
     */
    override val averageBitrate: Long
        get() {
            // ExoPlayer reports bits per second, so 2_500_000 becomes 2500 kbps. An unknown value
            // (Format.NO_VALUE, -1) becomes 0 through integer division.
            return exoPlayer?.videoFormat?.averageBitrate?.toLong()?.div(1000) ?: 0
        }

    /**
     * Returns the bitrate (in kbps). Please consider that in some cases this might not be available.
     */
    override val bitrate: Long
        get() {
            return exoPlayer?.videoFormat?.bitrate?.toLong()?.div(1000) ?: 0
        }

    /**
     * Returns the percentage of already buffered media data
     */
    override fun getBufferPercentage(): Int {
        return exoPlayer?.bufferedPercentage ?: 0
    }

    override val builtInVideoAds: List<VideoAds>
        get() {
            return listOfNotNull(videoAdsImaCsai)
        }

    /**
     * Contains the ContentItem currently being played. This can be null.
     */
    override val contentItem: ContentItem?
        get() {
            return currentContentItem
        }

    /**
     * Returns the current position of the playback video
     */
    override fun getCurrentPosition(): Int {
        return exoPlayer?.currentPosition?.toInt() ?: 0
    }

    /**
     * Returns the current playhead absolute time in epoch time in milliseconds.
     *
     * Please consider that in some cases this might not be available.
     */
    override val currentUnixTimeMs: Long
        get() {
            val timeline = exoPlayer?.getCurrentWindow() ?: return 0L

            return timeline.currentUnixTimeMs
        }

    /**
     * Returns the current duration of the playback video
     */
    override fun getDuration(): Int {
        return exoPlayer?.duration?.toInt() ?: 0
    }

    /**
     * Returns the current frame rate (fps). Please consider that in some cases this might not be available.
     */
    override val frameRate: Float
        get() {
            return exoPlayer?.videoFormat?.frameRate ?: 0f
        }

    /**
     * Contains the maximum allowed Scaling Factor
     */
    override val maxScaleFactor: Float
        get() {
            // Ratio of view width to rendered surface width, e.g. a 1920 px view over a 1440 px
            // surface gives 1.333. Returns 1 when there is no surface or either width is 0.
            val videoSurface = videoSurfaceView ?: return 1f

            return if (videoSurface.width > 0 && width > 0) {
                width.toFloat().div(videoSurface.width)
            } else {
                1f
            }
        }

    /**
     * MediaSessionCompat for this player
     */
    override val mediaSession: MediaSessionCompat?
        get() {
            return mediaSessionConnector.mediaSession
        }

    /**
     * Contains a PlaybackInfo object.
     * Implementers should return the same object which was previously set through setMedia api.
     */
    override val playbackInfo: PlaybackDescriptor.PlaybackInfo?
        get() {
            return currentPlaybackInfo
        }

    /**
     * Gets configuration object for custom implementation of the player
     */
    override val playerConfiguration: Any?
        get() {
            return properties
        }

    /**
     * Scaling type for the video playback, derived from the resize mode of the view.
     */
    override var scaleType: Int
        get() {
            // FILL maps to 2 and ZOOM to 1; FIT and every other resize mode map to 0. setScaleType is
            // the inverse.
            return when (resizeMode) {
                AspectRatioFrameLayout.RESIZE_MODE_FILL -> 2
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> 1
                else -> 0
            }
        }

        /**
         * Sets the scaling type for the video playback by changing the resize mode of the view.
         *
         * See VideoPlayer.getScaleType for possible scaling types.
         */
        set(scaleType) {
            resizeMode = when (scaleType) {
                // Unknown scale types fall back to FIT, as 0 does.
                0 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                1 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                2 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }

    /**
     * Returns -1 when there is no player, no overrides, no groups of this type, or no override of
     * this type. indexOf also gives -1 if the overridden group is not among the current groups.
     */
    override fun getSelectedTrack(trackType: Int): Int {
        val currentTrack =
            exoPlayer?.trackSelectionParameters?.overrides?.let { overrides ->
                val trackGroups = exoPlayer?.getTrackGroups(trackType)
                if (trackGroups == null || overrides.isEmpty() || trackGroups.isEmpty()) {
                    null
                } else {
                    // the index of the first overridden track group of this type
                    overrides.keys.firstOrNull { it.type == trackType }?.let { trackGroups.indexOf(it) }
                }
            } ?: -1

        Logger.debug("Actual ${trackType.describeTrackType()} track is ${currentTrack.describeTrackIndex()}")

        return currentTrack
    }

    /**
     * Returns the video size (SD/HD/etc. resolutions depending on the source of the media)
     */
    override val size: Size
        get() {
            // With no player, the interface's default size is returned.
            val videoSize = exoPlayer?.videoSize?.let {
                Size(it.width, it.height)
            } ?: return super<VideoPlayer>.size

            return videoSize
        }

    override fun getTrackCount(trackType: Int): Int {
        return exoPlayer?.getTrackGroups(trackType)?.length ?: 0
    }

    override fun getTracks(trackType: Int): List<VideoPlayer.TrackFormat> {
        val tracks: MutableList<VideoPlayer.TrackFormat> = mutableListOf()
        val maxTrackWithinType = getTrackCount(trackType)

        // Indices whose format is null are skipped, so the returned list may have gaps while each
        // entry keeps its group index.
        for (index in 0..<maxTrackWithinType) {
            val groupItem = exoPlayer?.getTrackFormat(trackType, index)
                ?: continue

            // Subtitle configurations are built with internalId as their id, so the format id
            // finds the matching subtitle descriptor.
            val groupItemSubtitle = currentPlaybackInfo?.subtitles?.find {
                it.internalId == groupItem.id
            }

            tracks.add(
                VideoPlayer.TrackFormat(
                    index,
                    groupItem.id ?: groupItemSubtitle?.internalId ?: "index/$index",
                    trackType,
                    groupItem.language?.takeUnless { it in VideoPlayer.TrackFormat.INVALID_VALUES }?.uppercase()
                        ?: "",
                    groupItem.label ?: groupItemSubtitle?.label ?: "",
                    groupItem.sampleMimeType ?: groupItemSubtitle?.type?.toMimeType() ?: "",
                    groupItem,
                    groupItemSubtitle,
                )
            )
        }

        return tracks.toList()
    }

    /**
     * Contains the VideoStream currently being played. This can be null.
     */
    override val videoStream: VideoStream?
        get() {
            return currentVideoStream
        }

    /**
     * The VideoPlayer view itself.
     */
    override val view: View
        get() {
            return this
        }

    /**
     * Contains the start time in milliseconds of the start time window of live content. The start time is defined
     * as the limit up to which the user can seek to.
     *
     * Returns 0 when no window is available.
     */
    override val windowStartTimeMs: Long
        get() {
            val timeline = exoPlayer?.getCurrentWindow() ?: return 0L

            return timeline.windowStartTimeMs
        }

    /**
     * Returns whether the current video stream is live
     */
    override val isLive: Boolean
        get() {
            return exoPlayer?.isCurrentMediaItemLive ?: false
        }

    /**
     * Returns whether the VideoPlayer is already playing a video or not
     */
    override fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }

    /*
        Lifecycle interface methods
     */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is added on attach and removed on detach, so it never outlives the window.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)

        mediaSessionConnector.mediaSession.setActive(true)
    }

    override fun onDetachedFromWindow() {
        mediaSessionConnector.mediaSession.setActive(false)

        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // no needed
    }

    /*
       api interface method
    */

    /**
     * Pauses the VideoPlayer playback
     */
    override fun pause() {
        ignoreValue(exoPlayer?.pause())
    }

    /**
     * Sets the current player position to the desired position
     */
    override fun seekTo(position: Int) {
        ignoreValue(exoPlayer?.seekTo(position.toLong()))
    }

    /**
     * Sets the current player position to the live position of the stream, if live
     */
    override fun seekToLive() {
        // For live streams the default position is the live edge.
        ignoreValue(exoPlayer?.seekToDefaultPosition())
    }

    /**
     * Sets the media to be played and starts the player.
     *
     * If no supported stream is found, the player is released and the listeners are notified with an error.
     *
     * @param playbackInfo A PlaybackInfo object.
     * @param contentItem  A ContentItem object.
     * @param autoplay Indicates whether playback should start automatically
     * @param startTime Indicates the position in milliseconds where playback should start
     * @param mediaMetadata Metadata used to obtain the ad tags of the ads extensions.
     */
    override suspend fun setMedia(
        playbackInfo: PlaybackDescriptor.PlaybackInfo,
        contentItem: ContentItem?,
        autoplay: Boolean,
        startTime: Long,
        mediaMetadata: VideoAds.MediaMetadata?,
    ) {
        // Find the best stream to play
        val videoStream = playbackInfo.findBestStream() ?: run {
            // With no usable stream the player is released and the current playback info, content
            // item and stream are left unchanged.
            releasePlayer()

            val exception =
                IllegalArgumentException("No supported streams inside PlaybackInfo object. Not starting playback.")
            playerListeners.forEach {
                it.onPlayerError(exception)
            }

            return
        }

        // set the current information
        currentPlaybackInfo = playbackInfo
        currentContentItem = contentItem
        currentVideoStream = videoStream

        // store the requested playback state
        state.autoplay = autoplay
        // Only the time is set here; the seek in initializePlayer also needs startIndexValue to be
        // set.
        state.startTimeMs = startTime

        // build the media item for the stream
        MediaItem.Builder()
            .setUri(videoStream.url)
            .setMimeType(
                when (videoStream.streamType) {
                    VideoStream.StreamType.HLS -> MimeTypes.APPLICATION_M3U8
                    VideoStream.StreamType.DASH -> MimeTypes.APPLICATION_MPD
                    VideoStream.StreamType.MSS -> MimeTypes.APPLICATION_SS
                    else -> null
                }
            )
            .setSubtitleConfigurations(
                playbackInfo.subtitles.map { sub ->
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url))
                        .setId(sub.internalId)
                        .setLabel(sub.label)
                        .setLanguage(sub.languageCode)
                        .setMimeType(sub.type.toMimeType())
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build()
                }
            )
            .apply {
                // Only a WIDEVINE entry is used; other DRM types are ignored. With repeated header
                // names, associate keeps the last value.
                videoStream.drms.find { it.type == "WIDEVINE" }?.let {
                    setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                            .setLicenseUri(it.licenseUrl)
                            .setKeySetId(null)
                            .setMultiSession(true)
                            .setForceSessionsForAudioAndVideoTracks(false)
                            .setLicenseRequestHeaders(
                                it.licenseTokenHeaders.associate {
                                    it.name to it.value
                                }
                            )
                            .build()
                    )
                }
            }
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setTargetOffsetMs(properties.liveTargetOffsetMs)
                    .build()
            )
            .apply {
                // Only the first VAST/VMAP advertisement is used; without one, no ads
                // configuration is set.
                val vmapAd = playbackInfo.advertisements
                    .filterIsInstance<AdvertisementVastVmap>()
                    .firstOrNull()
                    ?: return@apply

                setAdsConfiguration(
                    MediaItem.AdsConfiguration.Builder(
                        Uri.parse(BindingContexts.forContentItem(
                                contentItem
                            ).resolve(
                            vmapAd.url
                        )).buildUpon().also { uri ->
                            // collect the ad tags of all the ads extensions and append them as query parameters
                            buildMap<String, String> {
                                mediaMetadata?.also { metadata ->
                                    videoAdsImaCsai?.extensions?.forEach {
                                        it.getAdTags(metadata)?.forEach { (t, u) ->
                                            put(t, if (t == "cust_params" && this[t]?.isNotEmpty() == true) {
                                                this[t] + "&$u"
                                            } else {
                                                u
                                            })
                                        }
                                    }
                                }
                            }.forEach { (t, u) ->
                                uri.appendQueryParameter(t, u)
                            }
                        }.build()
                    ).build()
                )
            }
            .build()
            .also {
                // The list is replaced with this item, and initializePlayer passes the whole list
                // to the player.
                mediaItems.clear()
                mediaItems.add(it)
            }

        // start the player
        initializePlayer()
    }

    override fun setMediaSessionCustomActions(actions: List<VideoPlayer.MediaSessionCustomAction>) {
        // Each call replaces all earlier custom action providers.
        mediaSessionConnector.setCustomActionProviders(*actions.map { CustomActionHandler(it) }.toTypedArray())
    }

    /**
     * Sets media playback volume. This is an optional method and would be implemented if,
     * for example, for some reason the VideoPlayer is not able to change the volume by itself,
     * or it's not able to use the device's master volume (e.g. Chromecast)
     */
    override fun setMediaVolume(volume: Float) {
        exoPlayer?.volume = volume
    }

    /**
     * Configures the VideoPlayer.
     *
     * If the configuration can't be parsed, the default properties are used.
     *
     * @param playerConfig A total set of keys and values for the player configuration determined by the VideoPlayer
     *                     implementation plugin being used
     */
    override fun setPlayerConfiguration(playerConfig: JsonElement) {
        // A parse failure falls back to default properties. The finally block logs whichever
        // properties end up in use.
        try {
            properties = OneComponentParser.json.decodeFromJsonElement(
                OneExoPlayerProperties.serializer(),
                playerConfig
            )
        } catch (ex: Exception) {
            Logger.warn("Could not parse OneExoPlayer properties. Extended player capabilities will not work.")
            properties = OneExoPlayerProperties()
        } finally {
            Logger.info("OneExoPlayer runtime configuration: $properties")
        }
    }

    /**
     * Selects a different track for the current media being played. A track is previously obtained from VideoPlayer.getTracks().
     * A negative index clears the selection for the track type and disables it.
     *
     * @param trackType The type of the track to select (audio, video or subtitle)
     * @param index     The index of the track within the group
     */
    override fun setSelectedTrack(trackType: Int, index: Int) {
        // The index is stored even without a player, so restoreTrackState can apply it once tracks
        // are available.
        when (trackType) {
            C.TRACK_TYPE_AUDIO -> state.selectedAudioTrack = index
            C.TRACK_TYPE_TEXT -> state.selectedTextTrack = index
        }

        val exoPlayer = exoPlayer ?: return
        val trackSelectionParameters = exoPlayer.trackSelectionParameters
        val paramsBuilder = trackSelectionParameters.overrides
        val trackSelectionParametersBuilder = trackSelectionParameters.buildUpon()

        if (index < 0) {
            // Clearing returns early when no override of this type exists, so the type is then
            // left enabled.
            if (paramsBuilder.count() == 0) return

            if (paramsBuilder.keys.none { it.type == trackType }) return

            trackSelectionParametersBuilder
                .clearOverridesOfType(trackType)
                .setTrackTypeDisabled(trackType, true)
        } else {
            val trackGroups = exoPlayer.getTrackGroups(trackType) ?: return
            // The index must be a valid group index for this track type.
            val newOverrideGroup = trackGroups[index]

            // If we already selected the same we shouldn't select again.
            if (paramsBuilder[newOverrideGroup] != null) return

            trackSelectionParametersBuilder
                // enable the track type again
                .setTrackTypeDisabled(trackType, false)
                // set the new override
                .setOverrideForType(
                    newOverrideGroup.let { trackGroup ->
                        TrackSelectionOverride(trackGroup, 0)
                    }
                )
        }

        val newTrackSelectionParameters = trackSelectionParametersBuilder.build()

        Logger.debug("Setting ${trackType.describeTrackType()} track to ${index.describeTrackIndex()}")
        exoPlayer.trackSelectionParameters = newTrackSelectionParameters
    }

    /**
     * Starts the VideoPlayer
     */
    override fun start() {
        ignoreValue(exoPlayer?.play())
    }
}

/**
 * Delegates everything to the given player and mirrors the calls that change playback into the
 * player state of [owner]. The state is read from [owner] on each call, because clearMedia
 * replaces it.
 */
class ForwardingExoPlayer(private val player: ExoPlayer, private val owner: OneExoPlayer) : ExoPlayer by player {
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        // The wrapped player is called before the state is written, so the state changes only
        // if that call returns without throwing.
        player.setPlayWhenReady(playWhenReady)
        owner.state.autoplay = playWhenReady
    }

    override fun setVolume(volume: Float) {
        player.setVolume(volume)
        owner.state.audioVolume = volume
    }

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        player.seekTo(windowIndex, positionMs)
        // Both values are stored together, so the state keeps the most recent seek target.
        owner.state.startIndex = windowIndex
        owner.state.startTimeMs = positionMs
    }
}

/**
 * Exposes a custom action to the media session and runs its callback when it is triggered.
 */
class CustomActionHandler(private val customAction: VideoPlayer.MediaSessionCustomAction) :
    MediaSessionConnector.CustomActionProvider {
    override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
        // The action string and extras are ignored, so the callback runs for any action routed
        // to this provider.
        customAction.callback.invoke()
    }

    override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction {
        return PlaybackStateCompat.CustomAction.Builder(customAction.action, customAction.name, customAction.icon).build()
    }
}
