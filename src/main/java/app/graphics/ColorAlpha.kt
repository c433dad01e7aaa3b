package app.graphics

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils

/**
 * Alpha and blending helpers for packed ARGB colours.
 */
object ColorAlpha {
    /** [color] with its alpha replaced by [alpha] (0–255); the RGB part is kept. */
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /** [color] moved toward [target] by [ratio]: 0 gives [color], 1 gives [target]; alpha blends too. */
    @ColorInt
    fun blend(
        @ColorInt color: Int,
        @ColorInt target: Int,
        @FloatRange(from = 0.0, to = 1.0) ratio: Float,
    ): Int = ColorUtils.blendARGB(color, target, ratio)
}
