package app.ui.util

import androidx.core.view.WindowInsetsControllerCompat
import android.os.Build
import android.view.Window
import app.extensions.isColorLight
import app.extensions.resolveColor
import com.bloomberg.btva.R
import androidx.annotation.ColorInt

/**
 * On API 26 and up, a light colour is applied along with dark icons. Below that, a light colour is
 * skipped because the icons would stay light. For example, white on API 24 leaves the bar
 * unchanged, while dark grey is applied.
 */
fun Window.setNavigationBarColorCompat(
    @ColorInt backgroundColor: Int,
) {
    val isColorLight = backgroundColor.isColorLight()
    val atLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    when {
        !atLeastO && isColorLight -> {
            // can't make white background + black icons
        }
        // setAppearanceLightNavigationBars flips the icon contrast to match the background: a
        // light colour gives dark icons.
        atLeastO -> {
            navigationBarColor = backgroundColor
            WindowInsetsControllerCompat(this, decorView).apply {
                setAppearanceLightNavigationBars(
                    isColorLight,
                )
            }
        }
        else -> {
            navigationBarColor = backgroundColor
        }
    }
}

/**
 * Light status bar icons work from API 23, so a light colour is skipped only below that level.
 * Dark colours are applied on every API level, with icons set light on API 23 and up.
 */
fun Window.setStatusBarColorCompat(
    @ColorInt backgroundColor: Int,
) {
    val isColorLight = backgroundColor.isColorLight()
    val atLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    when {
        !atLeastM && isColorLight -> {
            // can't make white background + black icons (API 22)
        }
        atLeastM -> {
            statusBarColor = backgroundColor
            WindowInsetsControllerCompat(this, decorView).apply {
                setAppearanceLightStatusBars(
                    isColorLight,
                )
            }
        }
        else -> {
            statusBarColor = backgroundColor
        }
    }
}

/**
 * The status bar takes the navigation bar background colour and the system navigation bar takes
 * the menu background, each through the API-level checks above.
 */
fun Window.applyWindowBarColors() {
    setStatusBarColorCompat(context.resolveColor(R.color.navigationBarOpaqueBackground))
    setNavigationBarColorCompat(context.resolveColor(R.color.menuOpaqueBackground))
}
