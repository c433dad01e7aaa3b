/*
 * Pinch-to-zoom for the player's view that pauses while ads play. It registers itself with each
 * VideoAds instance at construction; at pod start the view snaps back to unscaled, and at pod
 * completion the last user zoom is restored. onScaleBegin refuses gestures during ads, and onScale
 * adds each step's scale change to an accumulated factor clamped between 1 and the player's
 * maximum.
 */
package tv.accedo.one.playercontrols.one

import android.view.ScaleGestureDetector
import android.view.View
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import app.extensions.isAnyAdBeingPlayed

class ScaleGestureListener(private val player: VideoPlayer, videoAds: List<VideoAds>) : ScaleGestureDetector.SimpleOnScaleGestureListener(),
    VideoAds.Listener {

    private val videoAds = videoAds

    private val view: View

    /**
     * Kept across gestures and ad pods so the zoom can be restored after an ad.
     */
    private var scaleFactor = 1f

    private val minScaleFactor = 1f

    /**
     * Read from the player on each use rather than cached.
     */
    private val maxScaleFactor: Float
        get() = player.maxScaleFactor

    init {
        this.view = player.view
        for (ads in videoAds) {
            ads.addListener(this)
        }
    }

    override fun onAdEvent(
        videoAds: VideoAds,
        event: VideoAds.AdEvent,
        adInfo: VideoAds.AdInfo
    ) {
        when (event) {
            VideoAds.AdEvent.AD_POD_START -> {
                view.scaleX = minScaleFactor
                view.scaleY = minScaleFactor
            }
            VideoAds.AdEvent.AD_POD_COMPLETE -> {
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
            else -> {}
        }
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Also guards a gesture that began before an ad started.
        if (videoAds.isAnyAdBeingPlayed) return true
        // Additive, not multiplicative: a factor of 1.2 with a detector step of 1.05 becomes 1.25,
        // then is clamped.
        scaleFactor += (detector.scaleFactor - 1)
        scaleFactor = scaleFactor.coerceIn(minScaleFactor, maxScaleFactor)
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = !videoAds.isAnyAdBeingPlayed

    override fun onScaleEnd(detector: ScaleGestureDetector) {}
}
