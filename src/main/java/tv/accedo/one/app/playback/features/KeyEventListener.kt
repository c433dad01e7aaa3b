package tv.accedo.one.app.playback.features

import android.view.KeyEvent

/**
 * Listener for key events
 */
fun interface KeyEventListener {
    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun onKeyEvent(keyEvent: KeyEvent)
}
