/*
 * Sorts key events into seek directions. R2, D-pad right and fast-forward count as seeking
 * forward, L2, D-pad left and rewind count as seeking back, and isSeekKey matches either
 * direction.
 */
package app.extensions

import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BUTTON_L2
import android.view.KeyEvent.KEYCODE_BUTTON_R2
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
import android.view.KeyEvent.KEYCODE_MEDIA_REWIND

val KeyEvent.isSeekForwardKey get() = keyCode == KEYCODE_BUTTON_R2 || keyCode == KEYCODE_DPAD_RIGHT || keyCode == KEYCODE_MEDIA_FAST_FORWARD
val KeyEvent.isSeekRewindKey get() = keyCode == KEYCODE_BUTTON_L2 || keyCode == KEYCODE_DPAD_LEFT || keyCode == KEYCODE_MEDIA_REWIND
val KeyEvent.isSeekKey get() = isSeekForwardKey || isSeekRewindKey
