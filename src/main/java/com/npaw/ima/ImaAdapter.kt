/*
 * Turns IMA SDK ad callbacks into the analytics AdAdapter lifecycle of breaks, ads, joins, pauses,
 * quartiles, stops and errors. When the AdsLoader reports loaded ads, its AdsManager becomes
 * player, and registerListeners attaches this adapter to whatever player is set. onAdEvent first
 * refreshes currentAd for a fixed set of event types, then maps each event type to fire calls. The
 * getters read metadata from currentAd and from the player, telling client-side AdsManager apart
 * from server-side StreamManager. Each completed ad passes through fireStop, which clears
 * currentAd and totalAds for the next ad.
 */
package com.npaw.ima

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.BaseManager
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.npaw.analytics.utils.Log.analytics
import com.npaw.analytics.video.ads.AdAdapter
import com.npaw.shared.extensions.Log

import java.lang.reflect.Field
import java.util.HashMap

import kotlin.jvm.JvmOverloads

/**
 * Ima ads adapter
 *
 * @param adsInsertionType Type of insertion
 * @param adsLoader ImaSdk ads loader
 */
open class ImaAdapter @JvmOverloads constructor (private val adsInsertionType: AdAdapter.InsertionType? = null,
                                                  open var adsLoader : AdsLoader? = null): AdAdapter<BaseManager>(null),
        AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    /** Current Ad of ImaSDK*/
    open var currentAd : Ad? = null
    /**
     * Starts from the base class count, is overwritten from the pod info on LOADED, and is
     * restored to the base count by resetValues.
     */
    open var totalAds : Int? = super.getGivenAds()
    /**
     * Set by completed when a post-roll has already been recorded; RESUMED then fires start once
     * if the position is PRE, and clears the flag either way.
     */
    open var fireStartAfterPostRoll = false
    /**
     * Remembers whether content was paused when the break started, so STARTED can fire a pause
     * right after join and then clear it.
     */
    open var fireBreakStartWhenIsPause = false
    /** Position of the last completed ad */
    open var lastPosition : AdPosition? = null
    /** The AdsLoadedListener set to the ImaSDK AdsLoader */
    open val adsLoadedListener : AdsLoader.AdsLoadedListener = AdsLoader.AdsLoadedListener {
        // The loaded event's AdsManager becomes player, which the getters and registerListeners
        // read from then on.
        player = it.adsManager
    }

    /** Events to see if we should update currentAd value*/
    private var updateAdEvents = listOf(AdEvent.AdEventType.LOADED, AdEvent.AdEventType.STARTED,
            AdEvent.AdEventType.RESUMED, AdEvent.AdEventType.FIRST_QUARTILE,
            AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE, AdEvent.AdEventType.PAUSED,
            AdEvent.AdEventType.AD_PROGRESS, AdEvent.AdEventType.AD_BUFFERING, AdEvent.AdEventType.COMPLETED,
            AdEvent.AdEventType.TAPPED, AdEvent.AdEventType.CLICKED, AdEvent.AdEventType.SKIPPED)

    init{
        // With a loader given, load and error listeners are attached at construction;
        // unregisterListeners removes the same two.
        adsLoader?.apply {
            addAdsLoadedListener(adsLoadedListener)
            addAdErrorListener(this@ImaAdapter)
        }
        adFlags.shouldDelayAdBreakStart.set(true)
    }

    /**
     * Handles an ad completion
     */
    open fun completed() {
        // lastPosition tracks each completed ad until a post-roll is recorded, then stays POST.
        // For example, a pre-roll completes and sets PRE, then a post-roll sets POST, and a
        // further completion only sets fireStartAfterPostRoll.
        if(lastPosition != AdPosition.POST) {
            lastPosition = position
        } else {
            fireStartAfterPostRoll = true
        }
        fireStop(HashMap<String, String>().apply {
            // The playhead sent on stop is the full ad duration, or 0.0 without a current ad, so a
            // 15-second ad yields "15.0".
            put("adPlayhead", "${duration ?: 0.0}")
        })
    }

    /**
     * Fires AdBreakStart, remembering whether the player was paused at that moment
     */
    open fun fireAdBreakStartIMA()  {
        // Any null in the chain counts as not paused, because of the comparison with true.
        fireBreakStartWhenIsPause = videoAdapter?.playerAdapter?.flagsState?.isPaused == true
        fireAdBreakStart()
    }

    /**
     * Ad completed
     */
    override fun fireStop(params : MutableMap<String, String>?) {
        super.fireStop(params)
        // The reset follows the base stop, so the next ad starts without the finished ad's data or
        // count.
        resetValues()
    }

    override fun getAdCreativeId(): String? {
        return currentAd?.creativeId
    }

    override fun getAdInsertionType(): String {
        // An explicit insertion type wins. Otherwise a StreamManager means server-side, and any
        // other player, null included, means client-side.
        return adsInsertionType?.value
                ?: if (player is StreamManager) {
                    InsertionType.SERVER_SIDE.value
                } else {
                    InsertionType.CLIENT_SIDE.value
                }
    }

    override fun getAdProvider(): String {
        return "DFP"
    }

    override fun getBreaksTime(): List<*>? {
        var instance = super.getBreaksTime()
        player?.apply {
            if (this is AdsManager) {
                instance = this.adCuePoints
            }else if(this is StreamManager){
                // Stream cue points are converted from milliseconds to seconds, so 90000 becomes
                // 90.0; AdsManager cue points are used as given.
                instance = cuePoints.map { it.startTimeMs / 1000.0 }.toList()
            }
        }
        return instance
    }

    /**
     * Works out the position of a stream ad from the live state and the pod's time offset
     */
    open fun getDAIPosition(): AdPosition {
        var pos = AdPosition.UNKNOWN

        // A live stream always counts as mid-roll. For VOD, a pod offset of 0.0 means pre-roll,
        // and post-roll needs the offset to equal the rounded content duration minus the rounded
        // ad duration, e.g. 600.4 and 29.6 round to 600 and 30, so an offset of 570.0 gives POST.
        // Anything else stays UNKNOWN.
        if (videoAdapter?.playerAdapter?.isLive == true) {
            pos = AdPosition.MID
        }
        else {
            currentAd?.let { ad ->
                val timeOffset = ad.adPodInfo.timeOffset
                if (timeOffset == 0.0) {
                    pos = AdPosition.PRE
                }
                else {
                    videoAdapter?.playerAdapter?.duration?.let {
                        duration?.let { adDuration ->
                            if (timeOffset ==
                                    (Math.round(it.toDouble()) - Math.round(adDuration.toDouble())).toDouble()) {
                                pos = AdPosition.POST
                            }
                        }
                    }
                }
            }
        }

        return pos
    }

    /**
     * Returns duration of the current ad
     *
     * @return Duration, or null without a current ad
     */
    override fun getDuration(): Double? {
        return currentAd?.duration
    }

    /**
     * Returns how many ads were given initially
     *
     * @return Number of ads
     */
    override fun getGivenAds(): Int? {
        return totalAds
    }

    override fun getGivenBreaks(): Int? {
        var instance = super.getGivenBreaks()
        // The break count is the number of cue points of whichever manager is set, otherwise the
        // base value.
        player?.apply {
            when (this) {
                is AdsManager -> instance = this.adCuePoints.size
                is StreamManager -> instance = this.cuePoints.size
            }
        }
        return instance
    }

    /**
     * Returns if the current ad is considered skippable
     *
     * @return True when current ad is skippable. False otherwise.
     */
    override fun getIsAdSkippable(): Boolean? {
        return currentAd?.isSkippable
    }

    /**
     * Returns name of the player
     *
     * @return "IMA"
     */
    override fun getPlayerName(): String {
        return "IMA"
    }

    override fun getPlayhead(): Double {
        val player = player
        val progressInfo = player?.adProgressInfo

        // Progress info from the player is preferred; without it the elapsed viewability time from
        // adChronos is divided by 1000. Negative results are clamped to 0.0.
        val currentTime : Double = if(player != null && progressInfo != null)  {
            progressInfo.currentTime
        } else {
            adChronos.adViewability.getDeltaTime(false).div(1000.0)
        }
        return if (currentTime  > 0) currentTime else 0.0
    }

    override fun getPosition(): AdPosition {
        var pos = AdPosition.UNKNOWN
        // Pod index 0 is pre-roll, -1 is post-roll and any positive index is mid-roll; other
        // negatives stay UNKNOWN.
        currentAd?.adPodInfo?.podIndex?.let {
            if (it == 0) {
                pos = AdPosition.PRE
            } else if (it == -1) {
                pos = AdPosition.POST
            } else if (it > 0) {
                pos = AdPosition.MID
            }
        }

        val player = player
        // For a StreamManager the pod-index result is discarded and getDAIPosition decides.
        return if(player != null && player is StreamManager){
            getDAIPosition()
        }else {
            pos
        }
    }

    /**
     * Returns the ad title
     *
     * @return String with the title
     */
    override fun getTitle(): String? {
        return currentAd?.title
    }

    /**
     * Returns the ad url, read from the ad's click-through field
     *
     * @return String with the url
     */
    open fun getUrl(): String? {
        return currentAd?.let {
            // The URL is read by reflection from a field declared on the concrete Ad class;
            // getDeclaredField throws NoSuchFieldException if that class lacks the field.
            val publicField: Field = it::class.java.getDeclaredField("clickThroughUrl")
            publicField.isAccessible = true
            publicField[it]?.toString()
        }
    }

    /**
     * Listens to ImaSdk ad error events
     *
     * @param adErrorEvent AdErrorEvent
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Log.analytics.debug("[$adapterId] OnAdError: $adErrorEvent")
        adErrorEvent.error.apply {
            // After an ad has started, every error is reported with its numeric code. Before that,
            // only the listed load errors become manifest errors and all others are dropped.
            if (flagsState?.isStarted == true) {
                fireError(errorCode.errorNumber.toString(), message)
            }else{
                when (errorCode) {
                    AdError.AdErrorCode.VAST_MALFORMED_RESPONSE, AdError.AdErrorCode.UNKNOWN_AD_RESPONSE -> {
                        fireManifest(ManifestError.WRONG_RESPONSE, message)
                    }
                    AdError.AdErrorCode.VAST_EMPTY_RESPONSE -> {
                        fireManifest(ManifestError.EMPTY_RESPONSE, message)
                    }
                    AdError.AdErrorCode.VAST_LOAD_TIMEOUT, AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR -> {
                        fireManifest(ManifestError.NO_RESPONSE, message )
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Listens to imaSdk ad events, and fires the matching adapter events, depending on the event received.
     * @param event AdEvent
     */
    override fun onAdEvent(event: AdEvent) {
        // AD_PROGRESS is left out of debug logging, while every other type is logged.
        if (event.type != AdEvent.AdEventType.AD_PROGRESS) {
            Log.analytics.debug(event.type.toString())
        }

        // currentAd is refreshed before the switch so the handlers below read the ad carried by
        // this event.
        if (updateAdEvents.contains(event.type)) {
            currentAd = event.ad
        }

        when (event.type) {
            AdEvent.AdEventType.LOADED -> {
                currentAd?.apply {
                    totalAds = adPodInfo.totalAds
                }
                // Loading starts an ad right away for streams, or once the video adapter already
                // has a break started.
                if ((player is StreamManager) || videoAdapter?.flagsState?.isAdBreakStarted == true) {
                    fireStart()
                }
            }
            AdEvent.AdEventType.AD_BREAK_STARTED -> {
                flagsState?.apply {
                    // An initialized adapter fires break start only if the video adapter has not
                    // marked one yet, which prevents a second start within the same break; an
                    // uninitialized adapter fires it unconditionally.
                    if (this.isInitialized) {
                        videoAdapter?.flagsState?.apply {
                            if (!this.isAdBreakStarted) {
                                fireAdBreakStartIMA()
                            }
                        }
                    } else {
                        fireAdBreakStartIMA()
                    }
                }
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                flagsState?.apply {
                    if (this.isInitialized) {
                        videoAdapter?.flagsState?.apply {
                            if (!this.isAdBreakStarted) {
                                fireAdBreakStartIMA()
                            }
                        }
                    } else {
                        fireAdBreakStartIMA()
                    }
                }
                // The start is skipped only for a player that is neither null, an AdsManager nor a
                // StreamManager.
                if (player == null || player is AdsManager || player is StreamManager) {
                    fireStart()
                }
            }
            AdEvent.AdEventType.AD_PROGRESS -> {
                flagsState?.apply {
                    // Progress on a started but unjoined ad recovers the missed join, then
                    // resumes.
                    if (this.isStarted && !this.isJoined) {
                        fireJoin()
                        fireResume()
                    }
                }
            }
            AdEvent.AdEventType.STARTED -> {
                fireJoin()
                if (fireBreakStartWhenIsPause) {
                    firePause()
                    fireBreakStartWhenIsPause = false
                }
            }
            AdEvent.AdEventType.PAUSED -> {
                firePause()
            }
            AdEvent.AdEventType.RESUMED -> {
                // The post-roll flag fires a start only for a pre-roll and is cleared on every
                // resume.
                if(fireStartAfterPostRoll && position == AdPosition.PRE) {
                    fireStart()
                }
                fireStartAfterPostRoll = false
                fireResume()
            }
            AdEvent.AdEventType.CLICKED -> {
                fireClick(getUrl())
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                // Content resuming closes the current ad first and then the break.
                completed()
                fireAdBreakStop()
            }
            AdEvent.AdEventType.COMPLETED -> {
                completed()
            }
            AdEvent.AdEventType.SKIPPED -> {
                fireSkip()
            }
            AdEvent.AdEventType.AD_BREAK_ENDED,
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                fireAdBreakStop()
            }
            AdEvent.AdEventType.FIRST_QUARTILE -> {
                fireQuartile(1)
            }
            AdEvent.AdEventType.MIDPOINT -> {
                fireQuartile(2)
            }
            AdEvent.AdEventType.THIRD_QUARTILE -> {
                fireQuartile(3)
            }
            AdEvent.AdEventType.LOG -> {
                (event.adData["errorCode"] as String?)?.let {
                    // LOG events carrying an errorCode are reported as errors unless the code is
                    // "1009"; events without one are ignored.
                    if (it != "1009") {
                        fireError(event.adData["errorCode"] as String?,
                                event.adData["errorMessage"] as String?, null)
                    }
                }
            }
            else -> return
        }
    }

    /**
     * Registers all player related listeners
     */
    override fun registerListeners() {
        super.registerListeners()
        // Registration uses the current player, so it has effect only after adsLoadedListener or a
        // caller has set one.
        player?.apply {
            addAdErrorListener(this@ImaAdapter)
            addAdEventListener(this@ImaAdapter)
        }
    }

    /**
     * Sets and resets values.
     */
    open fun resetValues() {
        totalAds = super.getGivenAds()
        currentAd = null
    }

    /**
     * Unregisters all player related listeners
     */
    override fun unregisterListeners() {
        super.unregisterListeners()
        player?.apply {
            removeAdErrorListener(this@ImaAdapter)
            removeAdEventListener(this@ImaAdapter)
        }
        // The loader listeners added in init are removed here as well as the player ones.
        adsLoader?.apply {
            removeAdErrorListener(this@ImaAdapter)
            removeAdsLoadedListener(adsLoadedListener)
        }
    }
  }
