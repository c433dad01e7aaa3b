/*
 * Copies the given TextView's text and replaces each URLSpan with a NoUnderlineUrlSpan of the same
 * URL and range. It then writes the copy back, so links stay clickable but draw without underline.
 */
package app.ui.util

import android.text.SpannableString
import android.text.style.URLSpan
import android.widget.TextView

fun TextView.replaceUrlSpans(textView: TextView) {
    val spannable = SpannableString(textView.text)
    // The span array is taken once before the loop, so the new spans, which are also URLSpans, are
    // not visited again.
    val urls = spannable.getSpans(0, spannable.length, URLSpan::class.java)
    for (span in urls) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(NoUnderlineUrlSpan(span.url), start, end, 0)
    }
    textView.text = spannable
}
