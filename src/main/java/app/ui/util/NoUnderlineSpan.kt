/*
 * A character style that turns off underlining on the text it covers, changing only appearance,
 * never layout.
 */
package app.ui.util

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class NoUnderlineSpan : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = false
    }
}
