package app.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

@ColorInt
fun String.parseColorOrZero(): Int =
    if (isNotEmpty()) {
        try {
            // For example, "#FF000080" is reordered to "#80FF0000": red at half alpha.
            Color.parseColor(reorderArgbHex())
        } catch (e: IllegalArgumentException) {
            0
        }
    } else 0

fun String.reorderArgbHex(): String {
    // Moves the alpha digits of a #RRGGBBAA color to the front, giving the #AARRGGBB form
    // that Color.parseColor reads.
    return if (startsWith('#') && length == 9) {
        val alphaHex = substring(7, 9)  // grab the last two hex digits
        val colorHex = substring(1, 7)  // grab the middle six hex digits
        "#$alphaHex$colorHex"  // put the alpha hex digits in front
    } else {
        // "#RRGGBB", color names and other lengths pass through unchanged.
        this
    }
}

fun @receiver:ColorInt Int.isColorLight(): Boolean {
    return ColorUtils.calculateLuminance(this) > 0.5
}

/**
 * The mask keeps negative colors to eight digits, so opaque black (Int -16777216) gives
 * "#FF000000" rather than sixteen digits.
 */
fun @receiver:ColorInt Int.colorToHex(): String = String.format("#%08X", 0xFFFFFFFF and this.toLong())
