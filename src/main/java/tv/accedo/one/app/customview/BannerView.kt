/*
 * Shows a dismissible message banner at the top of a layout, in either an exception style or an
 * info style. showException and showInfo set the colours, text and close-button behaviour, then
 * call show, which either sets visibility directly or runs animateShow. The same split applies
 * when hiding, through hide and animateHide. Both show methods share one hideJob: each cancels the
 * previous job before arming a new auto-hide timer, so an old timer can't hide a newer message
 * early. applyOverlay decides whether the root frame dims and captures touches behind the banner.
 */
package tv.accedo.one.app.customview

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.extensions.whenLaidOut
import app.extensions.inflater
import app.extensions.resolveColor
import app.ui.binding.BannerBinding
import app.ui.style.getLifecycleScope
import com.bloomberg.btva.R
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BannerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStylesRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStylesRes) {

  val binding: BannerBinding = BannerBinding.inflate(context.inflater, this, true)
  // Pending auto-hide coroutine; null when no timer is armed or no lifecycle scope was available.
  private var hideJob: Job? = null

  init {
    // Starts GONE, so the banner takes no layout space until a show method runs.
    hide()

    binding.rootFrame.setBackgroundColor(resolveColor(R.color.dialogOverlayBackground))

    binding.background.setBackgroundColor(resolveColor(R.color.bannerExceptionBackground))

    binding.message.setTextColor(resolveColor(R.color.bannerExceptionForeground))

    // Replaced by whichever listener showException or showInfo sets later.
    binding.closeButton.setOnClickListener(this::onHideClicked)
  }

  fun show(animate: Boolean = false) {
    if (animate) {
      animateShow()
    } else {
      visibility = View.VISIBLE
    }
  }

  fun hide(animate: Boolean = false) {
    if (animate) {
      animateHide()
    } else {
      visibility = View.GONE
    }
  }

  fun showException(
      text: String,
      overlay: Boolean,
      animate: Boolean = false,
      hideAfterMs: Long = 0L
  ) {
    // Stops a timer left from an earlier message.
    hideJob?.cancel()

    applyOverlay(overlay)
    binding.background.setBackgroundColor(resolveColor(R.color.bannerExceptionBackground))
    binding.message.setTextColor(resolveColor(R.color.bannerExceptionForeground))
    binding.message.text = text
    // Exception banners can't be dismissed by the user; they go away only through hide or the
    // timer.
    binding.closeButton.visibility = View.GONE
    binding.closeButton.setOnClickListener(null)

    show(animate)

    // A value of 0 or less keeps the banner up until something calls hide.
    if (hideAfterMs > 0) {
      hideJob =
          getLifecycleScope()?.launch {
            delay(hideAfterMs)
            hide(animate)
          }
    }
  }

  fun showInfo(text: String, animate: Boolean = false, hideAfterMs: Long = 0L) {
    hideJob?.cancel()

    // Info banners never dim or block the content behind them.
    applyOverlay(visible = false)
    binding.background.setBackgroundColor(resolveColor(R.color.bannerInfoBackground))
    binding.message.setTextColor(resolveColor(R.color.bannerInfoForeground))
    binding.message.text = text
    binding.closeButton.visibility = View.VISIBLE
    binding.closeButton.setOnClickListener(this::onInfoClicked)

    show(animate)

    if (hideAfterMs > 0) {
      hideJob =
          getLifecycleScope()?.launch {
            delay(hideAfterMs)
            hide(animate)
          }
    }
  }

  private fun onInfoClicked(view: View?) {
    hide()
  }

  private fun onHideClicked(view: View) {
    hide()
  }

  fun animateShow(
      startDelay: Long = 0,
      duration: Long =
          context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
  ) {
    visibility = View.VISIBLE

    // The block reads measuredHeight to start one full banner height above rest: a 120px banner
    // starts at translationY -120 and slides to 0.
    whenLaidOut {
      translationY = -measuredHeight.toFloat()

      animate().run {
        setInterpolator(FastOutSlowInInterpolator())
        // Clearing the listener before cancel() keeps a running hide animation's cancel callback
        // from setting the view GONE mid-show.
        setListener(null)
        cancel()
        setStartDelay(startDelay)
        setDuration(duration)
        translationY(0f)
      }
    }
  }

  fun animateHide(
      startDelay: Long = 0,
      duration: Long =
          context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
  ) {
    // Made visible and reset to 0 first, so the slide-up always starts from the resting position.
    visibility = View.VISIBLE
    translationY = 0f
    with(animate()) {
      setInterpolator(FastOutSlowInInterpolator())
      setListener(null)
      cancel()
      setStartDelay(startDelay)
      setDuration(duration)
      // The end and cancel callbacks both set GONE, so the view ends up hidden even if another
      // animation interrupts this one.
      setListener(
          object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator) {}

            override fun onAnimationEnd(anim: Animator) {
              visibility = View.GONE
              setListener(null)
            }

            override fun onAnimationCancel(anim: Animator) {
              visibility = View.GONE
              setListener(null)
            }

            override fun onAnimationRepeat(anim: Animator) {}
          })
      translationY(-measuredHeight.toFloat())
    }
  }

  // Returns binding only so calls can be chained.
  fun applyOverlay(visible: Boolean): BannerBinding =
      binding.apply {
        if (visible) {
          rootFrame.setBackgroundColor(resolveColor(R.color.dialogOverlayBackground))
          // A clickable frame consumes touches, so views behind the overlay don't receive them.
          rootFrame.isClickable = true
        } else {
          rootFrame.background = null
          rootFrame.isClickable = false
        }
      }
}
