package ui.mask

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.bloomberg.btva.R
import logging.Logger

/**
 * Installs the launch mask: before the first layout the window shows the app icon clipped to a
 * circle ([CircularMaskDrawable]) on the splash background colour. It runs before
 * super.onCreate, so it is in place before any view (or restored fragment) draws; SplashView then
 * takes over and sets the page background.
 */
object MaskInstaller {

    private const val MASK_DIAMETER_DP = 160

    fun install(activity: Activity) {
        try {
            val diameter = MASK_DIAMETER_DP * activity.resources.displayMetrics.density
            val icon: Drawable = activity.packageManager.getApplicationIcon(activity.applicationInfo)
            val background = ColorDrawable(ContextCompat.getColor(activity, R.color.splashScreenBackground))
            val layers = LayerDrawable(arrayOf(background, CircularMaskDrawable(icon, diameter)))
            layers.setLayerGravity(1, Gravity.CENTER)
            layers.setLayerSize(1, diameter.toInt(), diameter.toInt())
            activity.window.setBackgroundDrawable(layers)
        } catch (ex: Exception) {
            Logger.warn(ex, "Launch mask not installed.")
        }
    }
}
