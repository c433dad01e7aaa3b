/*
 * Turns a string into a two-colour bitmap. The loader skips null or blank data, sends the rest
 * through a builder chain and keeps the result only if it is a Bitmap. It then recolours that
 * bitmap in place, so black pixels take the page background and every other pixel takes the
 * heading foreground.
 */
package app.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import app.extensions.dpToPx
import app.extensions.resolveColor
import com.bloomberg.btva.R
import zi.b_2

/**
 * Rewrites the receiver's own pixels and returns the same object, so the bitmap must be mutable
 * for setPixels to succeed.
 */
internal fun Bitmap.recolorBitmap(foreground: Int, background: Int): Bitmap {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    val max = pixels.size
    for (i in 0 until max) {
        // Black pixels take the background colour, all others the foreground colour
        pixels[i] = when (pixels[i]) {
            Color.BLACK -> background
            else -> foreground
        }
    }
    setPixels(pixels, 0, width, 0, 0, width, height)
    return this
}

/**
 * Yields null for null or blank data, or when the chain's result is not a Bitmap.
 */
internal fun Context.loadRecoloredBitmap(data: String?, sizePx: Int = dpToPx(150)): Bitmap? =
    data
        ?.takeUnless { it.isBlank() }
        ?.let { b_2(it).v(sizePx).o() }
        ?.let { it as? Bitmap }
        ?.let { it.recolorBitmap(resolveColor(R.color.pageHeadingForeground), resolveColor(R.color.pageBackground)) }
