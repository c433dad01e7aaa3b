package app.tabs

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.ui.style.FocusUtils
import com.google.android.material.tabs.TabLayout

class FocusableTabLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {
	/**
	 * The tabs are children of the first child. getChildAt gives null for no selection (-1) or for
	 * a missing strip.
	 */
	private val selectedTabView: View?
		get() = (getChildAt(0) as? ViewGroup)?.getChildAt(selectedTabPosition)

	init {
		isFocusable = true
		// Focusing only the tab from the list
		descendantFocusability = FOCUS_AFTER_DESCENDANTS
	}

	override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
		// If nothing is focused, the tab layout itself becomes focusable
		if (findFocus() == null) {
			views?.add(this)
		} else {
			super.addFocusables(views, direction, focusableMode)
		}
	}

	override fun focusSearch(focused: View?, direction: Int): View? {
		val newFocus = super.focusSearch(focused, direction)
		return FocusUtils.resolveNextFocus(this, focused, newFocus, direction)
	}

	override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
		// Instead of focusing every tab we focus only what was selected
		return selectedTabView?.run {
			requestFocus()
			true
		} ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
	}
}
