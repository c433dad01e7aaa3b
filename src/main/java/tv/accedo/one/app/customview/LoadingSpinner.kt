/*
 * Wraps an indeterminate ProgressBar in a FrameLayout, drawn as a circle or as a horizontal bar
 * according to the styleable attribute at index 0. The init block reads that type, picks the
 * matching AppCompat style and layout params, builds the bar, and applies overlay colors before
 * adding it. applyColors can be called later to switch between overlay and plain coloring. Nothing
 * is built in edit mode, so progressBar stays null there.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bloomberg.btva.R
import app.extensions.resolveColor
import app.extensions.setIndeterminateTint

class LoadingSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        const val TYPE_CIRCULAR = 0
        const val TYPE_HORIZONTAL = 1
    }

    var progressType: Int = TYPE_CIRCULAR
    var progressStyle: Int = R.style.Widget_AppCompat_ProgressBar
    var progressBar: ProgressBar? = null

    init {
        if (!isInEditMode) {
            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.LoadingSpinner,
                    defStyleAttr,
                    defStyleRes
                )
                try {
                    // Index 0 of the LoadingSpinner styleable sets the type, and the circular
                    // default stays when the attribute is absent; the finally block recycles the
                    // array even if reading throws.
                    progressType = typedArray.getInt(0, progressType)
                } finally {
                    typedArray.recycle()
                }
            }

            // Any value other than TYPE_HORIZONTAL, such as 5, falls back to the circular style.
            progressStyle = if (progressType == TYPE_HORIZONTAL) {
                R.style.Widget_AppCompat_ProgressBar_Horizontal
            } else {
                R.style.Widget_AppCompat_ProgressBar
            }
            progressBar = ProgressBar(context, null, 0, progressStyle).apply {
                isIndeterminate = true
                // A horizontal bar stretches to the full width, while a circular one wraps its
                // content; both are centered.
                layoutParams = if (progressType == TYPE_HORIZONTAL) {
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                } else {
                    LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                }
            }
            // Colors are applied before addView, with the overlay background and the heading tint.
            applyColors(true)
            addView(progressBar)
        }
    }

    /**
     * shouldOverlay picks both background and tint: true gives the overlay background and the
     * heading color, false gives a transparent background and the highlight color.
     * forcedBackgroundColor overrides only the background, never the tint.
     */
    fun applyColors(shouldOverlay: Boolean, forcedBackgroundColor: Int? = null) {
        setBackgroundColor(
            if (shouldOverlay) {
                forcedBackgroundColor ?: resolveColor(R.color.imageOverlayBackground)
            } else {
                forcedBackgroundColor ?: Color.TRANSPARENT
            }
        )

        val progressTintColor = resolveColor(
            if (shouldOverlay) {
                R.color.imageOverlayHeadingForeground
            } else {
                R.color.imageOverlayHighlightForeground
            }
        )
        val progressTintColorState = ColorStateList.valueOf(progressTintColor)
        progressBar?.run {
            progressTintList = progressTintColorState
            // Only circular bars get the indeterminate tint; horizontal ones get just
            // progressTintList.
            if (progressType == TYPE_CIRCULAR) {
                setIndeterminateTint(progressTintColor)
            }
        }
    }
}
