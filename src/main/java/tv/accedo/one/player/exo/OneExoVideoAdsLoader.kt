package tv.accedo.one.player.exo

import android.content.Context
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Google IMA video ad controller special interface definition
 */
interface OneExoVideoAdsLoader : VideoAds {

    /**
     * ExoPlayer ads loader getter
     */
    val adsLoader: com.google.android.exoplayer2.source.ads.AdsLoader

    /**
     * Ad error listener setter function
     *
     * @param listener an ad error listener, we should expect it to be an AdErrorEvent.AdErrorListener
     * */
    fun setAdErrorListener(listener: Any?)

    /**
     * Ad event listener setter function
     *
     * @param listener an ad event listener, we should expect it to be an AdEvent.AdEventListener
     * */
    fun setAdEventListener(listener: Any?)

    /**
     * Creates the actual ads loader implementation for a video player.
     */
    interface Factory {
        // Called with the player the loader will serve; the IMA client-side implementation uses
        // the player's view to clear focus when an ad starts.
        fun createAdsLoader(context: Context, videoPlayer: VideoPlayer): OneExoVideoAdsLoader
    }
}
