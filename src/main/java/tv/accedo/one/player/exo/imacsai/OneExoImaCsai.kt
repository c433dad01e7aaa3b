/*
 * Wraps an IMA client-side ads loader for ExoPlayer and turns its ad events into VideoAds events.
 * The loader is built once in init, and its callbacks read the external listener fields and the
 * listeners set each time an event arrives, so listeners set or added after construction still
 * take effect. Each IMA event goes first to the optional external listener, then maps to AD_START,
 * AD_COMPLETE, AD_SKIPPED and pod start or complete events for the registered listeners. The
 * advertising flag that backs isAdsBeingPlayed and isOverlayShowing flips on STARTED and back on
 * COMPLETED or SKIPPED. Instances come from FACTORY.
 */
package tv.accedo.one.player.exo.imacsai

import android.content.Context
import android.view.View
import app.extensions.clearFocusFromRoot
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import logging.Logger
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoAdsController
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import tv.accedo.one.player.exo.OneExoVideoAdsLoader

/**
 * Google IMA client-side ad controller
 */

class OneExoImaCsai(context: Context, videoPlayer: VideoPlayer) : OneExoVideoAdsLoader {
    /**
     * IMA ads loader for ExoPlayer
     */
    override val adsLoader: ImaAdsLoader
    override val name: String
    override val listeners: MutableSet<VideoAds.Listener>
    override val extensions: MutableSet<VideoAdsController>

    /**
     * Both this and isOverlayShowing read the same flag, so they always agree.
     */
    override val isAdsBeingPlayed: Boolean
        get() = advertising
    override val isOverlayShowing: Boolean
        get() = advertising
    override val view: View?
        get() = null

    override suspend fun setMediaMetadata(mediaMetadata: VideoAds.MediaMetadata) {
        // Does not apply here
    }

    override fun setVideoPlayer(player: VideoPlayer?, s3Config: S3Config) {
        // Nothing to do here
    }

    /**
     * Ad error listener setter function
     *
     * @param listener an ad error listener, we can expect it to be an AdErrorEvent.AdErrorListener
     * */
    override fun setAdErrorListener(listener: Any?) {
        // The safe cast stores null for null or any other type, which stops forwarding of IMA
        // errors.
        this.adErrorListener = listener as? AdErrorEvent.AdErrorListener
    }

    /**
     * Ad event listener setter function
     *
     * @param listener an ad event listener, we can expect it to be an AdEvent.AdEventListener
     * */
    override fun setAdEventListener(listener: Any?) {
        this.adEventListener = listener as? AdEvent.AdEventListener
    }

    private var adErrorListener: AdErrorEvent.AdErrorListener? = null
    private var adEventListener: AdEvent.AdEventListener? = null
    /**
     * Only STARTED sets this, and only COMPLETED and SKIPPED clear it; every other event type
     * leaves it unchanged.
     */
    private var advertising = false
    private fun toAdInfo(ad: Ad?): VideoAds.AdInfo {
        // A null ad yields a default AdInfo, so event handling continues even without ad data.
        ad ?: return VideoAds.AdInfo()
        // duration is in seconds, we need in milliseconds
        var adId: String = ad.adId ?: ""
        val title: String = ad.title ?: ""

        // Pod index 0 maps to pre-roll, -1 to post-roll and any other index to mid-roll, so index
        // 2 gives "mid-roll"; missing pod info gives "other".
        val podType = ad.adPodInfo?.let {
            if (ad.adPodInfo.podIndex == 0) {
                "pre-roll"
            } else if (ad.adPodInfo.podIndex == -1) {
                "post-roll"
            } else {
                "mid-roll"
            }
        }
            ?: "other"
        // A duration of 15.5 seconds becomes 15500 ms; toLong drops any fraction of a millisecond.
        return VideoAds.AdInfo(adId, title, type = podType, durationMs = (ad.duration * 1000).toLong())
    }
    init {
        name = "Google IMA client-side"
        listeners = mutableSetOf()
        extensions = mutableSetOf()
        adsLoader = ImaAdsLoader.Builder(context)
            .setAdEventListener(AdEvent.AdEventListener { it: AdEvent ->
                adEventListener?.onAdEvent(it)
                // Missing pod info counts as zero ads, so such an ad is treated as not part of a
                // pod.
                val hasAdPod =
                    (
                        it.ad?.adPodInfo?.totalAds
                            ?: 0
                        ) > 0              // true if part of an ad pod
                // Position 3 of totalAds 3 gives true; missing pod info gives false.
                val isLastAd = it.ad?.adPodInfo?.let { adPodInfo ->
                    (
                        it.ad?.adPodInfo?.adPosition
                            ?: 0
                        ) == adPodInfo.totalAds
                } ?: false      // true if last ad of an adpod
                // A null position compares unequal to 1, so the ad is not treated as first.
                val isFirstAd = it.ad?.adPodInfo?.adPosition == 1              // true if first ad of an adpod
                val adInfo = toAdInfo(it.ad)
                when (it.type) {
                    AdEvent.AdEventType.CUEPOINTS_CHANGED -> {
                        Logger.debug("CUEPOINTS_CHANGED: $it")
                    }

                    AdEvent.AdEventType.STARTED -> {
                        for (l in listeners) {
                            if (hasAdPod && isFirstAd) {
                                // For the first ad of a pod, each listener receives AD_POD_START
                                // before AD_START; the duration is the pod's maxDuration in
                                // seconds times 1000, so 30.0 becomes 30000, and companions are
                                // cleared.
                                l.onAdEvent(
                                    this,
                                    VideoAds.AdEvent.AD_POD_START,
                                    adInfo.copy(
                                        durationMs = it.ad?.adPodInfo?.let { (1000 * it.maxDuration).toLong() } ?: 0,
                                        companionInfo = emptyList()
                                    )
                                )
                            }
                            l.onAdEvent(this, VideoAds.AdEvent.AD_START, adInfo)
                        }
                        advertising = true
                        // Clears whatever view inside the player currently holds focus; nothing
                        // happens if none does.
                        videoPlayer.view.findFocus()?.clearFocusFromRoot()
                    }
                    AdEvent.AdEventType.COMPLETED -> {
                        for (l in listeners) {
                            l.onAdEvent(this, VideoAds.AdEvent.AD_COMPLETE, adInfo)
                            // For the last ad of a pod, AD_POD_COMPLETE follows AD_COMPLETE,
                            // mirroring the order used at start.
                            if (hasAdPod && isLastAd) {
                                l.onAdEvent(
                                    this,
                                    VideoAds.AdEvent.AD_POD_COMPLETE,
                                    adInfo.copy(
                                        durationMs = it.ad?.adPodInfo?.let { (1000 * it.maxDuration).toLong() } ?: 0,
                                        companionInfo = emptyList()
                                    )
                                )
                            }
                        }
                        advertising = false
                    }
                    AdEvent.AdEventType.SKIPPED -> {
                        for (l in listeners) {
                            l.onAdEvent(this, VideoAds.AdEvent.AD_SKIPPED, adInfo)
                        }
                        // A skip clears the flag but emits no pod-complete event, even for the
                        // last ad of a pod.
                        advertising = false
                    }
                    else -> {
                    }
                }
            })
            .setAdErrorListener(AdErrorEvent.AdErrorListener {
                // Errors reach only the external error listener; they neither notify VideoAds
                // listeners nor change the advertising flag.
                adErrorListener?.onAdError(it)
            })
            .build()
    }

    companion object {
        /**
         * JvmField exposes FACTORY as a static field; since it is typed Any, callers must cast it
         * to OneExoVideoAdsLoader.Factory.
         */
        @JvmField
        val FACTORY: Any = object : OneExoVideoAdsLoader.Factory {
            override fun createAdsLoader(context: Context, videoPlayer: VideoPlayer): OneExoVideoAdsLoader =
                OneExoImaCsai(context, videoPlayer)
        }
    }
}
