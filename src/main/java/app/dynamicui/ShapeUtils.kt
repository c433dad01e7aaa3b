/*
 * Builds Android drawables from configuration values: plain shapes, two-color gradients, button
 * backgrounds and layered progress bars. The object holds no state, and each call returns a new
 * drawable. createTintedGradientDrawable resolves a theme binding and then hands off to
 * createGradientDrawable. createProgressDrawable builds each of its layers with
 * createRoundRectDrawable.
 */
package app.dynamicui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import app.extensions.dpToPx
import app.extensions.parseColorOrZero
import logging.Logger
import androidx.core.graphics.ColorUtils
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.config.Button

object ShapeUtils {
    /**
     * The radius is given in dp and converted to pixels, but the stroke width is passed on
     * unchanged as pixels. A zero radius or stroke skips that setting, and a null background
     * leaves the fill unset.
     */
    fun createShapeDrawable(
        context: Context,
        shape: Int,
        radius: Int = 0,
        stroke: Int = 0,
        strokeColor: Int = Color.WHITE,
        backgroundColor: Int? = null
    ): GradientDrawable {
        return GradientDrawable().apply {
            setShape(shape)

            if (radius > 0) {
                cornerRadius = context.dpToPx(radius).toFloat()
            }

            if (stroke > 0) {
                setStroke(stroke, strokeColor)
            }

            backgroundColor?.let {
                setColor(it)
            }
        }
    }

    /**
     * Create a tinted [GradientDrawable] while applying the current theme bindings color that may be the binding token.
     * @param endColor the end color of the gradient; by default the start color with zero alpha
     */
    fun createTintedGradientDrawable(
        gradientProperty: GradientProperty,
        endColor: Int = Int.MIN_VALUE
    ): Drawable {
        // The color token is resolved through ThemeBindings and wrapped in a copy of the property,
        // so createGradientDrawable parses the resolved color and not the raw token.
        val themeTintedColor = gradientProperty.oneColor
            .let { ThemeBindings.resolve(it.colorValue).parseColorOrZero() }
        return createGradientDrawable(
            gradientProperty.copy(
                oneColor = OneColor(themeTintedColor)
            ), endColor
        )
    }

    fun createGradientDrawable(
        gradientProperty: GradientProperty,
        endColor: Int = Int.MIN_VALUE
    ): Drawable {
        // An unparseable color falls back to transparent, and the default end color then becomes
        // transparent as well.
        val startColor = gradientProperty.oneColor.let {
            try {
                Color.parseColor(it.colorValue)
            } catch (e: IllegalArgumentException) {
                Logger.debug("Color parsing has failed, due to color is '${it.colorValue}'. Falling back to transparent.")
                Color.TRANSPARENT
            }
        }

        // Without an explicit end color, fade the start color out to zero alpha
        val resolvedEndColor = if (endColor == Int.MIN_VALUE) ColorUtils.setAlphaComponent(startColor, 0) else endColor

        // The direction names where the gradient fades toward. For example, DOWN starts the start
        // color at the top and fades to the end color at the bottom.
        return GradientDrawable(
            when (gradientProperty.direction) {
                GradientDirection.DOWN -> GradientDrawable.Orientation.TOP_BOTTOM
                GradientDirection.UP -> GradientDrawable.Orientation.BOTTOM_TOP
                GradientDirection.LEFT -> GradientDrawable.Orientation.RIGHT_LEFT
                GradientDirection.RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
            },
            intArrayOf(startColor, resolvedEndColor)
        )
    }

    fun createButtonBackground(
        context: Context,
        button: Button,
        backgroundColor: ColorStateList,
        strokeColor: ColorStateList,
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Radii are in dp. GradientDrawable limits a corner to half the shorter side, so 90
            // gives fully round ends on any button up to 180dp tall.
            val radius = when (button.shape) {
                Button.ButtonShape.SQUARED -> 0
                Button.ButtonShape.PILL -> 90
                Button.ButtonShape.ROUNDED -> 10
            }
            cornerRadius = context.dpToPx(radius).toFloat()
            setColor(backgroundColor)
            // The stroke is 2.5dp wide, and both fill and stroke take color state lists so they
            // follow the button's state.
            setStroke(context.dpToPx(2.5f).toInt(), strokeColor)
        }
    }

    /**
     * Create a progress drawable with background, progress and secondary progress layers.
     */
    fun createProgressDrawable(
        backgroundColor: Int,
        progressColor: Int,
        secondaryProgressColor: Int = Color.TRANSPARENT,
        rounded: Float = 0f
    ): LayerDrawable {
        // Layers stack bottom to top as background, secondary progress and progress. The ids let a
        // ProgressBar find each layer, and the ClipDrawable wrappers reveal their shape from the
        // left in proportion to the drawable level.
        val backgroundDrawable: ShapeDrawable =
            createRoundRectDrawable(backgroundColor, rounded)
        val progressDrawable: ShapeDrawable =
            createRoundRectDrawable(progressColor, rounded)
        val progress = ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        val secondaryProgressDrawable: ShapeDrawable =
            createRoundRectDrawable(secondaryProgressColor, rounded)
        val secondaryProgress =
            ClipDrawable(secondaryProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        return LayerDrawable(arrayOf(backgroundDrawable, secondaryProgress, progress)).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.secondaryProgress)
            setId(2, android.R.id.progress)
        }
    }

    fun createRoundRectDrawable(color: Int, rounded: Float): ShapeDrawable {
        return ShapeDrawable().apply {
            // The eight values are x and y radii for the four corners; the null inner rectangle
            // and radii make a solid shape rather than a ring.
            val radii = FloatArray(8) { rounded }
            shape = RoundRectShape(radii, null, null)
            paint.apply {
                style = Paint.Style.FILL
                this.color = color
            }
        }
    }
}
