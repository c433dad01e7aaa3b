package focus

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A small invisible focusable view that parks the focus inside a screen while the focused view is
 * gone. A temporary holder removes itself from its parent as soon as it loses the focus.
 */
class FocusHolderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var temporary = false

    init {
        id = generateViewId()
        isFocusable = true
        isFocusableInTouchMode = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setTemporary(temporary: Boolean) {
        this.temporary = temporary
    }

    fun isTemporary(): Boolean = temporary

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (!gainFocus && temporary) {
            post { (parent as? android.view.ViewGroup)?.removeView(this) }
        }
    }
}
