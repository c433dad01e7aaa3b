/*
 * When focus searching upward finds nothing, this layout falls back to its own last focusable
 * child instead of letting focus leave. Every result, including that fallback, is then passed
 * through FocusUtils.resolveNextFocus.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ui.style.FocusUtils

class FocusLockFrameLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStylesRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStylesRes) {

  override fun focusSearch(focused: View?, direction: Int): View? {
    var nextFocus = super.focusSearch(focused, direction)
    if (nextFocus == null && direction == FOCUS_UP) {
      val children = getFocusables(direction)
      nextFocus = children.last()
    }
    return FocusUtils.resolveNextFocus(this, focused, nextFocus, direction)
  }
}
