package app.ui.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.extensions.isTablet
import app.extensions.isTelevision
import com.bloomberg.btva.R
import tv.accedo.one.app.customview.LoadingSpinner
import tv.accedo.one.app.customview.SplashView
import tv.accedo.one.core.model.config.General

/**
 * Activity-level helpers for the bootstrap overlay: the splash ("banner") and the loading spinner
 * of bootstrap_activity, the requested orientation and the TV check. Views missing from the
 * activity's layout are ignored.
 */
object ActivityUtils {

    /**
     * The activity's own spinner, a direct child of its layout's root: screens in the navigation
     * host (kept while another tab shows) have spinners with the same id, which a search of the
     * whole tree would find first.
     */
    private fun Activity.loadingSpinner(): LoadingSpinner? =
        (findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ViewGroup)
            ?.children?.firstOrNull { it.id == R.id.loading_spinner } as? LoadingSpinner

    /** Shows the splash overlay and the loading spinner while booting. */
    fun showLoading(activity: Activity) {
        activity.findViewById<SplashView?>(R.id.splash_view)?.show()
        activity.loadingSpinner()?.visibility = View.VISIBLE
    }

    /**
     * Content is ready (a page has loaded): hides the loading spinner and fades the splash out
     * after its default delay. Does nothing to a splash that is already gone.
     */
    fun hideLoading(activity: Activity) {
        activity.loadingSpinner()?.visibility = View.GONE
        activity.findViewById<SplashView?>(R.id.splash_view)?.dismissAfter()
    }

    /**
     * Hides the splash overlay after [delayMillis] (0 hides it at once) and the loading spinner,
     * leaving the navigation host in charge.
     */
    fun hideBanner(activity: Activity, delayMillis: Long) {
        activity.loadingSpinner()?.visibility = View.GONE
        activity.findViewById<SplashView?>(R.id.splash_view)?.dismissAfter(delayMillis)
    }

    /**
     * Applies the configured orientation for phones and tablets; television keeps the system's
     * (landscape) orientation.
     */
    fun setOrientation(activity: Activity, screenOrientation: General.ScreenOrientation) {
        if (activity.isTelevision()) return
        val orientation = if (activity.isTablet()) screenOrientation.tablet else screenOrientation.mobile
        activity.requestedOrientation = when (orientation) {
            General.ScreenOrientation.Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            General.ScreenOrientation.Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            General.ScreenOrientation.Orientation.UNSPECIFIED -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /** True on television devices (Android TV, Fire TV). */
    fun isTv(activity: Activity?): Boolean = activity.isTelevision()
}
