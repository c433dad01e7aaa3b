package app.graphics.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tinting helpers for drawables.
 */
object DrawableTints {
    /** Tints [drawable] per state with [tint]; the drawable's own colours become the tint mask. */
    fun setTint(drawable: Drawable, tint: ColorStateList) = DrawableCompat.setTintList(drawable, tint)
}
