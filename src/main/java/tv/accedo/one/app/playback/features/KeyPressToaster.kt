package tv.accedo.one.app.playback.features

import android.content.Context
import android.view.KeyEvent
import android.widget.Toast
import app.debugflags.DebugFlags
import logging.Logger

/**
 * Shows a toast with the name of each pressed key while player key event debugging is enabled.
 */
class KeyPressToaster(private val context: Context) : KeyEventListener {
    var toast: Toast? = null

    private fun isDebugEnabled() = DebugFlags.showPlayerKeyEvents

    override fun onKeyEvent(event: KeyEvent) {
        if (!isDebugEnabled()) return
        // Only key-down is handled, so each press gives one toast.
        if (event.action != KeyEvent.ACTION_DOWN) return
        val key = KeyEvent.keyCodeToString(event.keyCode)
        // The previous toast is cancelled so fast presses don't pile up.
        toast?.cancel()

        toast = Toast.makeText(context, key, Toast.LENGTH_SHORT).also { it.show() }
        Logger.debug("Key pressed: $key")
    }
}
