/*
 * Keeps focus inside a vertical list when the user presses up or down at its edge, by scrolling a
 * fixed step instead of letting focus leave. Left and right moves may still reach any view in the
 * focus root. requestChildFocus records the tag of the child that took focus, and
 * onRequestFocusInDescendants uses it to return focus to that child. The tag is also saved and
 * restored with the view's instance state. scrollOffset, built up in onScrolled, decides whether
 * an upward step is still allowed.
 */
package tv.accedo.one.app.more

import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.findFocusRoot
import kotlinx.parcelize.Parcelize
import tv.accedo.one.core.model.config.MoreItem
import app.ui.style.FocusUtils

/**
 * Vertical recyclerview that scrolls in fixed steps when focus would leave it up or down
 *
 * Also handles remembering focused positions between activity lifecycle changes
 */
class MoreRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Sum of every dy passed to onScrolled; it is not reset when the adapter changes.
     */
    private var scrollOffset = 0
    /**
     * Tag of the child that last took focus; cleared in setAdapter because the new adapter's
     * children may not carry it.
     */
    private var lastFocusedItem: MoreItem? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The list itself never takes focus, so requests go to onRequestFocusInDescendants and on
        // to a child.
        isFocusable = false
        isFocusableInTouchMode = false
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        lastFocusedItem = null
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        scrollOffset += dy
    }

    /**
     * For left or right, the search runs over the whole focus root from the focused view, so focus
     * can leave the list sideways; when nothing is found there, the default search below is used.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        focused?.let {
            when (direction) {
                FOCUS_LEFT, FOCUS_RIGHT -> {
                    val rootView = FocusFinder.getInstance().findFocusRoot(this)
                    if (rootView != null) {
                        FocusFinder.getInstance().findNextFocus(rootView as ViewGroup, focused, direction)?.let {
                            return it
                        }
                    }
                }
                else -> {}
            }
        }
        // Scroll instead of moving focus out of the list vertically
        return super.focusSearch(focused, direction).apply {
            // When the default result is outside this list, down always scrolls 300 px and keeps
            // the current focus, while up does so only while scrollOffset > 0. For example, after
            // one step down the offset is 300, so one step up is allowed, and after that the
            // outside result is returned.
            if (!FocusUtils.isDescendantOf(this, this@MoreRecyclerView)) {
                if (direction == View.FOCUS_DOWN) {
                    smoothScrollBy(0, SCROLL_STEP)
                    return focused
                } else if (direction == View.FOCUS_UP && scrollOffset > 0) {
                    smoothScrollBy(0, -SCROLL_STEP)
                    return focused
                }
            }
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val focusCandidate = findFocusCandidate()
        val requested = if (focusCandidate != null) {
            focusCandidate.requestFocus(direction).apply {
                // The accessibility event is sent whether or not requestFocus succeeded.
                focusCandidate.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
        return requested
    }

    private fun findFocusCandidate(): View? {
        // Matches the child tagged with lastFocusedItem, or the first focusable child if nothing
        // is stored; if the stored item is not among the laid-out children, this falls back to the
        // first focusable child.
        return (children.firstOrNull { child -> lastFocusedItem == child.tag || (lastFocusedItem == null && child.hasFocusable()) })
                ?: children.firstOrNull { child -> child.hasFocusable() }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // A child whose tag is not a MoreItem sets the memory back to null.
        lastFocusedItem = child?.tag as? MoreItem
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState(), lastFocusedItem)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not a SavedState makes this cast throw.
        with(state as SavedState) {
            super.onRestoreInstanceState(superState)
            lastFocusedItem = this.lastFocused
        }
    }

    companion object {
        /**
         * Step in pixels for each smoothScrollBy call in focusSearch.
         */
        const val SCROLL_STEP = 300
    }

    @Parcelize
    class SavedState(val superParcelable: Parcelable?, val lastFocused: MoreItem?) : View.BaseSavedState(superParcelable)
}
