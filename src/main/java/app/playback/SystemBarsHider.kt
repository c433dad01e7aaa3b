/*
 * Shows the status and navigation bars, then hides them again after timeout milliseconds; hidden
 * bars can be brought back briefly by a swipe.
 */
package app.playback

import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class SystemBarsHider(
    val window: Window,
    var timeout: Long = 3000
) {

    private val hideRunnable = Runnable {
        setSystemBars(show = false)
    }

    fun setSystemBars(show: Boolean) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        val systemBars =
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
        if (show) {
            controller.show(systemBars)
        } else {
            controller.hide(systemBars)
        }
    }

    fun hideSystemBarsDelayed() {
        setSystemBars(show = true)
        window.decorView.rootView.apply {
            // Cancelling the pending hide before posting again restarts the countdown, so the bars
            // stay visible until timeout after the last call; timeout is read at each call.
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, timeout)
        }
    }
}
