/*
 * Adjusts focus search when the default result lands in another EpgRecyclerView: moving up
 * searches one row-height above the focused view, moving down keeps focus in place, and other
 * directions keep the default result.
 */
package tv.accedo.one.app.epg

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import app.extensions.findAncestorOrSelf
import app.ui.style.FocusUtils
import app.ui.style.globalRect

class EpgRecyclerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun focusSearch(focused: View?, direction: Int): View? = super.focusSearch(focused, direction)
        ?.let { proposedFocused ->
            if (focused == null) {
                // Without a focused view there is no rect to search from, so the default result
                // stands.
                proposedFocused
            } else {
                val currentWillLoseFocus = FocusUtils.isDescendantOf(proposedFocused, this)
                // True when the proposed view is, or lies inside, an EpgRecyclerView and
                // FocusUtils does not count it as a descendant of this view.
                val selectionFocusSearchRequired = proposedFocused.findAncestorOrSelf(EpgRecyclerView::class.java) != null && !currentWillLoseFocus

                // The proposed view lies in an EpgRecyclerView outside this one.
                when {
                    // Moving up: search from the area one row above the focused view.
                    direction == FOCUS_UP && selectionFocusSearchRequired -> {
                        val proposedRect = focused.globalRect
                        // Example: a focused rect spanning y 300 to 400 shifts to 200 to 300, one
                        // own height upward.
                        proposedRect.offset(0, -proposedRect.height())

                        FocusFinder.getInstance().findNextFocusFromRect(rootView as ViewGroup, proposedRect, direction)
                    }
                    // Moving down: focus stays where it is.
                    direction == FOCUS_DOWN && selectionFocusSearchRequired -> focused
                    else -> proposedFocused
                }
            }
        }
}
