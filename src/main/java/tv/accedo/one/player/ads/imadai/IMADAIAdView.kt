/*
 * Runs server-side ad-inserted streams through the IMA DAI SDK in front of a host VideoPlayer.
 * setMediaMetadata builds a live or VOD stream request from the first AdvertisementGoogleImaDai
 * entry and hands it to a fresh AdsLoader, which answers in onAdsManagerLoaded with a
 * StreamManager. The SDK then calls loadUrl on the VideoStreamPlayer built here, which passes the
 * stitched URL to the player. Time conversion, the ad-break seeking in onPlayerStateChanged and
 * onAdEvent all read the current StreamManager from LiveData and share startTimeMillis and
 * resumeTimeMillis. Activity lifecycle events forward pause and resume to the SDK callbacks, and
 * on destroy they detach the listeners.
 */
package tv.accedo.one.player.ads.imadai

import com.bloomberg.btva.R

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer

import bindings.bindingContextOf
import app.device.DeviceProfile
import app.extensions.applyDefaultStyle
import app.extensions.clearFocusFromRoot
import app.extensions.findActivity
import app.extensions.logConsentOptOutLegacy
import app.extensions.resolveColor
import app.platform.PlaybackTimeConverter

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.AdvertisementGoogleImaDai
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.VideoStream
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoAdsController
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * Acts as the ad plugin, the time converter and the listener for the player, the loader, the
 * stream manager and lifecycle events at once, so one instance serves a single activity and player
 * pair.
 */
class IMADAIAdView(
    private val context: Context,
    videoAdsConfig: String,
) : VideoAds, PlaybackTimeConverter, ConsentStateHolder, LifecycleObserver,
    VideoPlayer.PlayerListener, AdsLoader.AdsLoadedListener,
    AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    private var videoPlayer: VideoPlayer? = null

    /**
     * Stream-time position where playback is meant to begin. onAdsManagerLoaded sets it and
     * loadUrl resets it. Ad breaks that end at or before it are not forced on the viewer, and
     * onAdEvent checks STARTED events only while it is above zero.
     */
    private var startTimeMillis = 0L

    /** Timestamp to seek to after handling ad break. */
    private var resumeTimeMillis = 0L

    override var consentState: ConsentManagementPlugin.ConsentState? = null
        set(value) {
            // The value is stored before logging, and getAdTagParams reads it only when a request
            // is built, so a change affects only later requests.
            field = value
            logConsentOptOutLegacy()
        }

    /**
     * A malformed config string is logged and replaced by default properties, so construction
     * never fails on bad JSON, and unknown keys are ignored.
     */
    private val properties =
        try {
            Json { ignoreUnknownKeys = true }
                .decodeFromString(IMADAIProperties.serializer(), videoAdsConfig)
        } catch (ex: Exception) {
            Timber.e(ex, "videoAdsConfig invalid format.\n$videoAdsConfig")
            IMADAIProperties()
        }

    /**
     * Overwritten on each setMediaMetadata and read later in loadUrl to choose the stream and
     * container types for the stitched URL.
     */
    private var requestedStreamType = VideoStream.StreamType.HLS

    override val name = "imadai"

    override val extensions = mutableSetOf<VideoAdsController>()

    override val listeners = mutableSetOf<VideoAds.Listener>()

    /**
     * Is false when no extensions are registered.
     */
    override val isOverlayShowing: Boolean get() = extensions.any { it.isOverlayShowing }

    private val sdkFactory = ImaSdkFactory.getInstance()

    /**
     * Tracks the activity's pause state and is passed to setMedia in loadUrl.
     */
    private var isResumed = true

    /**
     * Only this class sets it, to true and never back, so each instance reports cue points to
     * listeners once, on the first CUEPOINTS_CHANGED event.
     */
    private var reportedCuePoints = false

    private val imaSdkSettings =
        sdkFactory.createImaSdkSettings().apply {
            // Turns off automatic ad break playback in the settings given to every AdsLoader
            // created in setMediaMetadata.
            setAutoPlayAdBreaks(false)
        }

    private val _adsLoader = MutableLiveData<AdsLoader>()

    val adsLoader: LiveData<AdsLoader> = _adsLoader

    /**
     * Resolves each configured parameter value through the binding context, then adds rdp. The
     * value is "1" only when consent explicitly restricts data processing and "0" when consent is
     * unknown. The plus call replaces any configured rdp entry.
     */
    private fun getAdTagParams(
        ad: AdvertisementGoogleImaDai,
        context: BindingContext,
    ): Map<String, String> =
        ad.googleImaDai.adTagParameters
            .mapValues { context.resolve(it.value) }
            .plus(KEY_RDP to if (consentState?.restrictedDataProcessing == true) "1" else "0")

    private val _streamManager = MutableLiveData<StreamManager>()

    val streamManager: LiveData<StreamManager> = _streamManager

    /**
     * Filled by the SDK through addCallback and removeCallback. Lifecycle and ID3 events fan out
     * to every registered callback.
     */
    private val videoStreamPlayerCallbacks = mutableSetOf<VideoStreamPlayer.VideoStreamPlayerCallback>()

    /**
     * Returns the time elapsed within the ad break preceding the given stream time,
     * or 0 when the stream time lies past the end of that ad break.
     */
    override fun getAdProgressTimeMillis(streamTimeMillis: Long): Long =
        streamManager.value?.getPreviousCuePointForStreamTimeMs(streamTimeMillis)?.let { cuePoint ->
            if (streamTimeMillis > cuePoint.endTimeMs) {
                // The stream time is past the end of the preceding break, so no ad is in progress.
                // For example, with a break at 30000 to 60000 and a stream time of 70000, the
                // result is 0. With no StreamManager yet, the result is also 0.
                0L
            } else {
                // Example: with a break at 30000 to 60000 and a stream time of 45000, the result
                // is 15000.
                streamTimeMillis - cuePoint.startTimeMs
            }
        } ?: 0L

    /** Returns the corresponding content time for the given stream time. */
    override fun getContentTimeMillis(streamTimeMillis: Long): Long =
        streamManager.value?.getContentTimeMsForStreamTimeMs(streamTimeMillis) ?: 0L

    /** Returns the corresponding stream time for the given content time. */
    override fun getStreamTimeMillis(contentTimeMillis: Long): Long =
        streamManager.value?.getStreamTimeMsForContentTimeMs(contentTimeMillis) ?: 0L

    /**
     * Visible from the moment a stream request is built until loadUrl receives the stitched URL.
     */
    private val progressBar =
        ProgressBar(context).apply {
            val tint = ColorStateList.valueOf(resolveColor(R.color.progress_tint))
            progressTintList = tint
            indeterminateTintList = tint
            visibility = View.GONE
            applyDefaultStyle()
        }

    /**
     * Given to the SDK as the stream display container and exposed through the view property, with
     * the progress bar centred inside.
     */
    private val imaDaiAdView =
        FrameLayout(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            resources.run {
                val verticalPadding = getDimensionPixelSize(R.dimen.ad_view_padding_vertical)
                val horizontalPadding = getDimensionPixelSize(R.dimen.ad_view_padding_horizontal)
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            }
            fitsSystemWindows = true
            addView(
                progressBar,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                ),
            )
        }

    override var isAdsBeingPlayed = false
        private set

    private var isDestroyed = false

    /**
     * Registers only when the activity found is a LifecycleOwner. Otherwise the pause, resume and
     * destroy handlers never run.
     */
    init {
        (context.findActivity() as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isResumed = false
        videoStreamPlayerCallbacks.forEach { it.onPause() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isResumed = true
        videoStreamPlayerCallbacks.forEach { it.onResume() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Set first so that a later loadUrl from the SDK refuses to load media.
        isDestroyed = true

        job?.cancel()
        // Listeners are removed before destroy so the released manager sends no further events
        // here.
        streamManager.value?.let {
            it.removeAdEventListener(this)
            it.removeAdErrorListener(this)
            it.destroy()
        }
        // Detaches from the loader so late load or error results no longer reach this instance.
        _adsLoader.value?.let {
            it.removeAdsLoadedListener(this)
            it.removeAdErrorListener(this)
        }
    }

    /**
     * Detaches and destroys any earlier StreamManager before storing the new one, so events from a
     * previous request cannot drive this player.
     */
    override fun onAdsManagerLoaded(event: AdsManagerLoadedEvent) {
        _streamManager.value?.let {
            it.removeAdErrorListener(this)
            it.removeAdEventListener(this)
            it.destroy()
        }
        _streamManager.value = event.streamManager.also {
            it.addAdErrorListener(this)
            it.addAdEventListener(this)
        }

        Timber.d(
            "StreamManager became available, " +
                "streamId = ${_streamManager.value?.streamId}. " +
                "Invoking StreamManager.init().",
        )

        // init is called only after the listeners are attached, so no early event is missed.
        _streamManager.value?.init()

        // Converts the content start position to stream time with the new manager. A missing start
        // gives getStreamTimeMillis(0). Clearing resumeTimeMillis drops any pending jump left from
        // the previous stream.
        startTimeMillis = getStreamTimeMillis(mediaMetadata?.startPositionMillis ?: 0L)
        resumeTimeMillis = 0L
    }

    /**
     * On playback state 6, seeks back to the start of an unplayed ad break that was skipped over,
     * or seeks past the ad break at the current position when it has already been played.
     *
     * @param playWhenReady [Boolean]
     * @param playbackState [Int]
     */
    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int,
    ) {
        if (streamManager ==
            null
        ) {
            return
        }
        when (playbackState) {
            6 -> {
                // The position is in milliseconds and is 0 when no player is attached.
                val position = videoPlayer?.currentPosition ?: 0

                // The forced ad check runs only when seeking past ads is disallowed, no jump is
                // pending, and the playhead is beyond the start time.
                if (!properties.allowSeekPastAds && resumeTimeMillis == 0L &&
                    startTimeMillis
                    < position
                ) {
                    // Get the latest ad break that starts before the current position and ends after the start time
                    val nextAdBreak =
                        _streamManager
                            .value
                            ?.cuePoints
                            ?.reversed()
                            ?.find { cue ->
                                cue.startTimeMs.toInt() <= position && cue.endTimeMs > startTimeMillis
                            }
                    // Example: with cues at 10000 to 40000 and 100000 to 130000, a start time of 0
                    // and a seek to 150000, the reversed search picks 100000 to 130000. If that
                    // break is unplayed, resumeTimeMillis becomes max(150000, 130000) = 150000 and
                    // the player seeks to 100000. onAdBreakEnded later returns to 150000.
                    if (nextAdBreak != null && !nextAdBreak.isPlayed) {
                        resumeTimeMillis = max(position.toLong(), nextAdBreak.endTimeMs)
                        // On seek-restricted devices the resume target is still recorded, but the
                        // player is not moved back to the break.
                        if (!DeviceProfile.isSeekRestricted()) {
                            videoPlayer?.seekTo(nextAdBreak.startTimeMs.toInt())
                        }
                        // Returning here skips the in-break check below, which would otherwise
                        // jump straight past the break just sought to.
                        return
                    }
                }

                // Detect if we're up against an adBreak
                val playbackAdBreak = _streamManager.value?.cuePoints?.find {
                    // The end bound is exclusive, so a position exactly at a break's end is not
                    // treated as inside it.
                    it.startTimeMs.toInt() <= position && position < it.endTimeMs.toInt()
                }

                // Jumps to the end of the break when it was already played or when the requested
                // start lies after the position. Example: at position 20000 inside a played break
                // from 10000 to 40000, the player seeks to 40000.
                if (playbackAdBreak != null && (playbackAdBreak.isPlayed || startTimeMillis > position)) {
                    videoPlayer?.seekTo(playbackAdBreak.endTimeMs.toInt())
                }
            }
        }
    }

    override val view: View get() = imaDaiAdView

    /**
     * Stored before the ad lookup so onAdsManagerLoaded can read the start position.
     */
    private var mediaMetadata: VideoAds.MediaMetadata? = null
    private var job: Job? = null

    override suspend fun setMediaMetadata(metadata: VideoAds.MediaMetadata) {
        mediaMetadata = metadata

        // Without an IMA DAI advertisement no request is made and the progress bar stays hidden.
        val ad = metadata.advertisements.filterIsInstance<AdvertisementGoogleImaDai>().firstOrNull() ?: return

        // This context resolves the ad tag parameter templates in getAdTagParams.
        val context = BindingContexts.forContentItem(metadata.contentItem)
            .plus(bindingContextOf("advertisement", ad))
            .plus(bindingContextOf("properties", properties))
        val videoStreamPlayer = createVideoStreamPlayer(ad, metadata)
        val adDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(imaDaiAdView, videoStreamPlayer)

        // Uses only the first configured type name. An empty list or an unknown name throws, and
        // the code falls back to HLS.
        requestedStreamType = try {
            VideoStream.StreamType.valueOf(ad.googleImaDai.streamTypes.first())
        } catch (e: Exception) {
            Timber.e(e)
            VideoStream.StreamType.HLS
        }

        // Live streams are requested by asset key, and VOD streams by CMS ID and video ID.
        val request = if (ad.googleImaDai.live) {
            sdkFactory.createLiveStreamRequest(
                ad.googleImaDai.assetKey,
                ad.googleImaDai.apiKey,
            )
        } else {
            sdkFactory.createVodStreamRequest(
                ad.googleImaDai.cmsId,
                ad.googleImaDai.videoId,
                ad.googleImaDai.apiKey,
            )
        }.apply {
            adTagParameters =
                getAdTagParams(ad, context)
            format =
                when (requestedStreamType) {
                    VideoStream.StreamType.DASH -> StreamRequest.StreamFormat.DASH
                    else -> StreamRequest.StreamFormat.HLS
                }
        }

        progressBar.visibility = View.VISIBLE

        // Extension tags are gathered on the IO dispatcher and written into the request's
        // parameter map. A cust_params value is appended to a non-empty existing value, so "a=1"
        // plus "b=2" gives "a=1&b=2". Any other key overwrites. A null map drops all extension
        // tags.
        withContext(Dispatchers.IO) {
            extensions.forEach {
                Timber.d("Adding AdTags from ${it::class.java.simpleName}.")
                it.getAdTags(metadata)?.forEach { (key, value) ->
                    Timber.d("Adding tag $key=$value")
                    request.adTagParameters?.let { adTagParameters ->
                        val existing = adTagParameters[key]

                        // Append the value if the cust_params parameter already exists
                        adTagParameters[key] =
                            if (
                                key == "cust_params" && existing != null && existing.isNotEmpty()
                            ) {
                                "$existing&$value"
                            } else {
                                value
                            }
                    }
                }
            }
        }

        // The old loader stops delivering loaded events here before it is replaced.
        _adsLoader.value?.removeAdsLoadedListener(this)

        // A new loader is created for every media item and bound to this item's display container.
        _adsLoader.value =
            sdkFactory.createAdsLoader(
                this.context,
                imaSdkSettings,
                adDisplayContainer,
            )

        _adsLoader.value?.let { loader ->
            loader.addAdsLoadedListener(this)
            loader.addAdErrorListener(this)

            // The result arrives in onAdsManagerLoaded, or as a failure in onAdError.
            loader.requestStream(request)
        }
    }

    /**
     * Moves the listener from the previous player to the new one, so state changes and ID3 data
     * come only from the current player.
     */
    override fun setVideoPlayer(videoPlayer: VideoPlayer?, s3Config: S3Config) {
        this.videoPlayer?.removeListener(this)
        this.videoPlayer = videoPlayer
        videoPlayer?.addListener(this)
    }

    /**
     * Timed ID3 metadata from the player is passed to the SDK callbacks as user text.
     */
    override fun onId3DataReceived(id3Data: String) {
        super.onId3DataReceived(id3Data)
        videoStreamPlayerCallbacks.forEach { it.onUserTextReceived(id3Data) }
    }

    /**
     * SDK errors are logged and reported to the player's listeners as a plain Exception that
     * carries the SDK message.
     */
    override fun onAdError(event: AdErrorEvent) {
        Timber.e(event.error)
        videoPlayer?.listeners?.forEach {
            it.onPlayerError(Exception(event.error.message))
        }
    }

    /**
     * Bridges the SDK's player interface to the host VideoPlayer and captures this item's ad and
     * metadata for loadUrl.
     */
    private fun createVideoStreamPlayer(ad: AdvertisementGoogleImaDai, metadata: VideoAds.MediaMetadata): VideoStreamPlayer =
        object : VideoStreamPlayer {
            override fun resume() {
                videoPlayer?.start()
            }

            override fun pause() {
                videoPlayer?.pause()
            }

            override fun addCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                videoStreamPlayerCallbacks.add(callback)
            }

            override fun removeCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                videoStreamPlayerCallbacks.remove(callback)
            }

            // Content progress is the clamped position plus the clamped window start. Example: a
            // position of 5000 with a window start of 1700000 gives 1705000. Without a player the
            // SDK is told the time is not ready.
            override fun getContentProgress(): VideoProgressUpdate =
                videoPlayer?.let {
                    VideoProgressUpdate(
                        max(it.currentPosition.toLong(), 0L) + max(it.windowStartTimeMs, 0L),
                        it.duration.toLong(),
                    )
                } ?: VideoProgressUpdate.VIDEO_TIME_NOT_READY

            @Suppress("RestrictedApi")
            override fun loadUrl(
                url: String,
                subtitles: MutableList<HashMap<String, String>>,
            ) {
                // Blocks media loading after onDestroy, because the SDK may still call here.
                if (this@IMADAIAdView.isDestroyed) {
                    Timber.w("VideoStreamPlayer's loadUrl() called after destroy(). Skipping url loading.")
                    return
                }

                val streamTime = getStreamTimeMillis(metadata.startPositionMillis)

                // Find the ad that the playhead is currently over
                val cuePoint = _streamManager.value?.cuePoints?.find {
                    it.startTimeMs <= streamTime && streamTime <= it.endTimeMs
                }

                // A start inside a break is moved to one second before the break so the whole
                // break plays. Example: a start at 65000 within a break at 60000 to 90000 gives
                // 59000.
                startTimeMillis =
                    cuePoint?.let { it.startTimeMs - 1000L } ?: getStreamTimeMillis(metadata.startPositionMillis)

                progressBar.visibility = View.GONE

                val playbackInfo =
                    PlaybackDescriptor.PlaybackInfo(
                        videoStreams =
                            listOf(
                                VideoStream(
                                    url = url,
                                    streamType = requestedStreamType,
                                    containerType = when (requestedStreamType) {
                                        VideoStream.StreamType.DASH -> VideoStream.ContainerType.MP4
                                        else -> VideoStream.ContainerType.HLS_M3U8
                                    },
                                    drms = ad.googleImaDai.drms,
                                ),
                            ),
                        advertisements = metadata.advertisements,
                    )

                // setMedia runs on the main dispatcher in the lifecycle scope of the player view.
                // If the view has no lifecycle owner, nothing is loaded.
                videoPlayer?.view?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                    videoPlayer?.setMedia(
                        playbackInfo,
                        metadata.contentItem,
                        isResumed,
                        startTimeMillis,
                        metadata,
                    )
                }
            }

            override fun onAdBreakStarted() {
                // Set and cleared by the SDK's ad break callbacks and exposed read-only to
                // callers.
                isAdsBeingPlayed = true
            }

            override fun onAdBreakEnded() {
                isAdsBeingPlayed = false

                // Resume to proper position if needed
                videoPlayer?.let { player ->
                    if (resumeTimeMillis > 0L) {
                        // Performs the jump recorded when a forced break was entered from a seek,
                        // then clears it so it runs once.
                        player.seekTo(resumeTimeMillis.toInt())
                        resumeTimeMillis = 0L // Clean it
                    }
                }
            }

            override fun onAdPeriodStarted() {}

            override fun onAdPeriodEnded() {}

            // Always reports full volume, whatever the player's real volume is.
            override fun getVolume(): Int = 100

            @Suppress("EmptyMethod")
            override fun seek(timeMs: Long) {
            }
        }

    override fun onAdEvent(event: AdEvent) {
        val ad = event.ad
        // Ignore a STARTED event of the first pod when the player position lies outside its cue point.
        if (event.type == AdEvent.AdEventType.STARTED &&
            startTimeMillis >
            0
        ) {
            // An empty list skips the check.
            val cuePoints = _streamManager.value?.cuePoints ?: emptyList()
            val podIndex = event.ad.adPodInfo.podIndex
            if (podIndex == 0 &&
                cuePoints.isNotEmpty()
            ) {
                // Only pod 0 is checked, against the first cue point.
                val cuePoint = cuePoints[podIndex]
                val currentPosition = videoPlayer?.currentPosition ?: 0
                // A 500 ms tolerance applies on each side. Example: for a cue at 0 to 15000, a
                // STARTED event at position 30000 is dropped and no listener hears it.
                if (currentPosition < (cuePoint.startTimeMs - 500) ||
                    currentPosition >
                    (cuePoint.endTimeMs + 500)
                ) {
                    Timber.i(
                        "The ad STARTED event seems invalid, skip it. " +
                            "The current position ($currentPosition) is not between ${cuePoint.startTimeMs} " +
                            "and ${cuePoint.endTimeMs}.",
                    )
                    return
                }
            }
        }

        // With a null ad, every pod flag is false and adInfo is the default.
        val hasPodIndex = ad?.adPodInfo?.totalAds?.let { it > 0 } ?: false
        val isLastAdInPod = ad?.adPodInfo?.let { it.adPosition == it.totalAds } ?: false
        val isFirstAdInPod = ad?.adPodInfo?.adPosition == 1
        val adInfo = ad.toAdInfo()

        when (event.type) {
            AdEvent.AdEventType.STARTED -> {
                listeners.forEach {
                    // If we receive the first ad info, trigger a new ad pod start event
                    if (hasPodIndex && isFirstAdInPod) {
                        // The pod start carries the pod's maximum duration in milliseconds, so
                        // 30.5 seconds gives 30500, and companions are left out.
                        it.onAdEvent(
                            this,
                            VideoAds.AdEvent.AD_POD_START,
                            adInfo.copy(
                                durationMs = event.ad?.adPodInfo?.let { podInfo ->
                                    (1000 * podInfo.maxDuration).toLong()
                                } ?: 0L,
                                companionInfo = emptyList(),
                            ),
                        )
                    }

                    it.onAdEvent(this, VideoAds.AdEvent.AD_START, adInfo)

                    if (!isOverlayShowing) {
                        // Focus is cleared only when no extension shows an overlay.
                        view.findFocus()?.clearFocusFromRoot()
                    }
                }
            }

            AdEvent.AdEventType.COMPLETED -> {
                listeners.forEach {
                    // Each listener receives AD_COMPLETE before AD_POD_COMPLETE for the last ad in
                    // a pod.
                    it.onAdEvent(this, VideoAds.AdEvent.AD_COMPLETE, adInfo)

                    // If we receive our last ad info, trigger a new ad pod complete event
                    if (hasPodIndex && isLastAdInPod) {
                        it.onAdEvent(
                            this,
                            VideoAds.AdEvent.AD_POD_COMPLETE,
                            adInfo.copy(
                                durationMs = event.ad?.adPodInfo?.let { podInfo ->
                                    (1000 * podInfo.maxDuration).toLong()
                                } ?: 0L,
                                companionInfo = emptyList(),
                            ),
                        )
                    }
                }
            }

            AdEvent.AdEventType.SKIPPED -> {
                listeners.forEach { it.onAdEvent(this, VideoAds.AdEvent.AD_SKIPPED, adInfo) }
            }

            AdEvent.AdEventType.CUEPOINTS_CHANGED -> {
                if (reportedCuePoints) {
                    return
                }
                streamManager.value?.let { manager ->
                    listeners.forEach {
                        // Cue point starts are truncated to whole seconds, so 90500 ms gives 90.
                        it.onCuePointsChanged(
                            manager.cuePoints.map { cuePoint ->
                                (cuePoint.startTimeMs / 1000).toInt()
                            },
                        )
                    }
                }
                reportedCuePoints = true
            }

            else -> {}
        }
    }

    /**
     * A null ad gives a default AdInfo. Missing strings become empty, and the duration in seconds
     * becomes milliseconds.
     */
    private fun Ad?.toAdInfo(): VideoAds.AdInfo {
        if (this ==
            null
        ) {
            return VideoAds.AdInfo()
        }

        return VideoAds.AdInfo(
            id = adId ?: "",
            title = title ?: "",
            description = "",
            type = videoPlayer?.let { player ->
                when {
                    (!player.isLive || adPodInfo.isBumper) -> {
                        // For VOD or bumper ads the pod index sets the type. Live non-bumper ads
                        // are always mid-roll, and with no player the type is "other".
                        when (adPodInfo.podIndex) {
                            0 -> "pre-roll"
                            -1 -> "post-roll"
                            else -> "mid-roll"
                        }
                    }
                    else -> {
                        "mid-roll"
                    }
                }
            } ?: "other",
            provider = adSystem ?: "",
            durationMs = (duration * 1000).toLong(),
            adCreativeId = creativeAdId ?: "",
            companionInfo = (
                try {
                    // Null companions raise an exception here, which is caught and turned into an
                    // empty list.
                    companionAds!!
                } catch (e: Exception) {
                    emptyList()
                }
                ).map {
                    VideoAds.AdInfo.CompanionAdInfo(
                        apiFramework = it.apiFramework,
                        resourceValue = it.resourceValue,
                        width = it.width,
                        height = it.height,
                    )
                },
        )
    }

    companion object {
        /**
         * The parameter key that getAdTagParams adds for restricted data processing.
         */
        const val KEY_RDP = "rdp"

        @JvmField
        val FACTORY: VideoAds.Factory = object : VideoAds.Factory {
            override fun create(
                context: Context,
                properties: String,
            ): VideoAds =
                IMADAIAdView(
                    context,
                    properties,
                )
        }
    }
}
