/*
 * Draws a stroked, rounded border sized to a host view and animates its alpha. The constructor
 * sets the stroke, bounds and corner radius. fadeTo starts a 150 ms alpha animation, and each
 * frame sets alpha and invalidates the host so it redraws.
 */
package app.progress

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.bloomberg.btva.R
import app.dynamicui.ViewFactoryUtils
import app.extensions.resolveColor

/**
 * Drawable that draws a fading border around the parent view.
 */
class FadingBorderDrawable(parent: View, pageProperties: Map<String, Any>, containerProperties: Map<String, Any>, itemTemplateProperties: Map<String, Any>, applyCornerRadius: Boolean, isVisible: Boolean = false) : GradientDrawable(), ValueAnimator.AnimatorUpdateListener {
    private val host = parent
    private var fadeAnimator: ValueAnimator? = null

    init {
        setStroke(5, parent.resolveColor(R.color.borderStroke))
        // These are measured sizes, so an unmeasured host yields zero bounds; fadeTo resizes them
        // later.
        setBounds(0, 0, parent.measuredWidth, parent.measuredHeight)
        // The resolved radius is reduced by 2 and clamped at zero, so a radius of 1 gives 0, not
        // -1.
        setCornerRadius(
            maxOf(
                ViewFactoryUtils.resolveCornerRadius(
                    parent.context,
                    containerProperties,
                    itemTemplateProperties,
                    applyCornerRadius
                ) - 2,
                0
            ).toFloat()
        )
        alpha = if(isVisible) 255 else 0
    }

    fun fadeTo(newAlpha: Int) {
        if(bounds.width() != host.measuredWidth || bounds.height() != host.measuredHeight){
            setBounds(0, 0, host.measuredWidth, host.measuredHeight)
        }

        // Cancels any running fade so two animators never write alpha at once. The new fade starts
        // from the current alpha, for example 128 to 255.
        fadeAnimator?.apply {
            removeUpdateListener(this@FadingBorderDrawable)
            cancel()
        }

        fadeAnimator = ValueAnimator.ofInt(alpha, newAlpha).apply {
            duration = 150
            addUpdateListener(this@FadingBorderDrawable)
            start()
        }
    }

    fun fadeIn(isFocused: Boolean) {
        fadeTo(if (isFocused) 255 else 0)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue
        alpha = value as Int
        host.invalidate()
    }
}
