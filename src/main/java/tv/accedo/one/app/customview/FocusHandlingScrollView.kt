/*
 * Adjusts D-pad scrolling in a NestedScrollView. arrowScroll records the focused view and predicts
 * the next focus target. computeScrollDeltaToGetChildRectOnScreen then uses that prediction to
 * centre the target vertically. It also returns no scroll for left/right moves, because
 * executeKeyEvent and arrowScroll store the last direction. Both overrides are throttled against
 * timestamps: onScrollChanged updates lastScrollTime, and each computed delta updates
 * lastComputeTime.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.core.widget.NestedScrollView
import app.extensions.findAncestorOrSelf
import app.ui.style.FocusUtils
import dynamicui.components.ItemTemplateView

class FocusHandlingScrollView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

  private var lastDirection = 0
  private var lastFocusedView: View? = null
  private var nextFocusView: View? = null
  private var lastScrollTime = 0L
  private var lastComputeTime = 0L

  override fun executeKeyEvent(event: KeyEvent): Boolean {
    // Only left and right update the direction here; other keys keep the previous value.
    lastDirection = when (event.keyCode) {
      KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
      KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
      else -> lastDirection
    }
    return super.executeKeyEvent(event)
  }

  override fun arrowScroll(direction: Int): Boolean {
    if (SystemClock.uptimeMillis() - lastScrollTime < 16) {
      // 60 frames per second
      return true
    }
    lastDirection = direction
    lastFocusedView = findFocus()
    nextFocusView =
        FocusFinder.getInstance()
            .findNextFocus(this, lastFocusedView.takeUnless { it == this }, direction)
    return super.arrowScroll(direction)
  }

  override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
    if (SystemClock.uptimeMillis() - lastComputeTime < 16L) {
      return 0
    }
    if (lastFocusedView == null) {
      return 0
    }
    val nextFocusView = nextFocusView ?: return 0
    if (lastDirection == View.FOCUS_LEFT || lastDirection == View.FOCUS_RIGHT) {
      return 0
    }
    // For a Button inside an ItemTemplateView that belongs to this view, the whole section's rect
    // is used instead of the button's.
    if (nextFocusView is Button) {
      val section = nextFocusView.findAncestorOrSelf(ItemTemplateView::class.java)
      if (section

              ?.let {
                FocusUtils.isDescendantOf(it, this@FocusHandlingScrollView)
              } == true) {
        section.getDrawingRect(rect)
        this.offsetDescendantRectToMyCoords(section, rect)
      }
    }
    // Pads the rect so the item lands near the centre. With height 1000, rect height 200 and
    // fading edge 20, the offset is 400 - 40 = 360. The target top then sits 360px below the
    // visible top.
    val verticalOffset = (this.height - rect.height()) / 2 - 2 * this.verticalFadingEdgeLength
    if (verticalOffset > 0) {
      rect.top -= verticalOffset
      rect.bottom += verticalOffset
    }
    lastComputeTime = SystemClock.uptimeMillis()
    return rect.top - scrollY
  }

  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    super.onScrollChanged(l, t, oldl, oldt)
    lastScrollTime = SystemClock.uptimeMillis()
  }
}
