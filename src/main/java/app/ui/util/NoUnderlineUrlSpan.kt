/*
 * A link span that keeps URLSpan's usual link drawing, then clears the underline it sets.
 */
package app.ui.util

import android.text.TextPaint
import android.text.style.URLSpan

class NoUnderlineUrlSpan(
    url: String?,
) : URLSpan(url) {
    override fun updateDrawState(textPaint: TextPaint) {
        // This runs before the underline is cleared, because the base draw state turns underlining
        // on.
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}
