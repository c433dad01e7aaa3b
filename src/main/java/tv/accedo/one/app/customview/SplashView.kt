/*
 * Full-screen splash layout with a tinted progress bar that can be shown again and dismissed with
 * a fade. show() resets opacity and visibility, and dismissAfter() waits a device-dependent delay,
 * fades over 500 ms, then hides the view and calls onDismiss. Attaching it sets the host
 * activity's window background to the page color.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bloomberg.btva.R
import app.extensions.findActivity
import app.extensions.hasFireTvFeature
import app.extensions.inflateView
import app.extensions.isTelevision
import app.extensions.resolveColor
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Displays a simple layout with a progress spinner and fades it out when dismissed.
 */
class SplashView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.splash_progressBar) }
    var onDismiss: (() -> Unit)? = null

    init {
        context.inflateView(R.layout.splash_view, this, true)
        setBackgroundResource(R.color.splashScreenBackground)
        DrawableCompat.setTint(progressBar.progressDrawable, resolveColor(R.color.splashScreenForeground))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context.findActivity())?.window?.setBackgroundDrawableResource(R.color.pageBackground)
    }

    /**
     * Checks the inflated splash_view child rather than this layout, and returns false when that
     * child is missing, hidden or fully transparent.
     */
    fun isSplashVisible() = findViewById<View?>(R.id.splash_view)?.run {
        visibility == View.VISIBLE && alpha > 0
    } == true

    fun show() {
        animation?.cancel()
        alpha = 1f
        visibility = View.VISIBLE
    }

    /**
     * The default delay is 2000 ms on Fire TV, 1000 ms on other TVs and 600 ms elsewhere; for
     * example, a phone starts fading at 600 ms and finishes at 1100 ms.
     */
    fun dismissAfter(afterMillis: Long = when {
        context.hasFireTvFeature() -> 2000
        context.isTelevision() -> 1000
        else -> 600
    }) {
        if (!isSplashVisible()) {
            return
        }
        // Zero skips both the delay and the fade, hiding the view at once and calling onDismiss
        // synchronously.
        if (afterMillis == 0L){
            visibility = View.GONE
            alpha = 0f
            onDismiss?.invoke()
        } else {
            postDelayed({
                animate()
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction {
                        visibility = View.GONE
                        alpha = 0f
                        onDismiss?.invoke()
                    }
            }, afterMillis)
        }
    }
}
