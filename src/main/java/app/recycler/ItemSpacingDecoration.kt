/*
 * Spaces the items of a RecyclerView by writing left and right margins into each child's layout
 * params from getItemOffsets. Each item gets half the gap on every side that faces a neighbour.
 * When the parent is wider than one item, the first and last items also get outer margin. That
 * margin either centers the whole row, assuming each item is maxItemWidth wide, or, with
 * scrollToCenter, lets an end item sit in the middle.
 */
package app.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.DimenRes
import kotlin.math.max

/**
 * Adds spacing between items in a horizontal RecyclerView.
 */
class ItemSpacingDecoration(
	val context: Context,
	val scrollToCenter: Boolean = false,
	@DimenRes
	val itemHorizontalSpaceRes: Int,
	@DimenRes
	val itemMaxWidthRes: Int
) : RecyclerView.ItemDecoration() {
	/**
	 * Full gap between neighbours in pixels; each side takes half, so 9 gives 4 + 4.
	 */
	private val horizontalSpace = context.resources.getDimensionPixelSize(itemHorizontalSpaceRes)
	/**
	 * The assumed width of every item; real child widths are never measured.
	 */
	private val maxItemWidth = context.resources.getDimensionPixelSize(itemMaxWidthRes)

	override fun getItemOffsets(
		outRect: Rect,
		view: View,
		parent: RecyclerView,
		state: RecyclerView.State
	) {
		// With no layout manager or no items, the margins are left as they were.
		val layoutManager = parent.layoutManager ?: return
		val itemCount = layoutManager.itemCount
		val position = parent.getChildAdapterPosition(view)

		if (itemCount == 0) {
			return
		}

		var leftMargin = 0
		var rightMargin = 0

		// Space between items
		if (itemCount > 1) {
			// For 3 items with a 16px gap, the margins are 0/8, 8/8 and 8/0.
			if (position > 0) {
				leftMargin = horizontalSpace / 2
			}

			if (position < itemCount - 1) {
				rightMargin = horizontalSpace / 2
			}
		}

		val availableWidth = parent.width - parent.paddingLeft - parent.paddingRight

		// Centering if sum of items widths is less than parent width
		if (availableWidth > maxItemWidth) {
			// For 3 items of 100px with a 16px gap, the row is 232px wide.
			val itemsSpace = horizontalSpace * (itemCount - 1)
			val itemsWidth = maxItemWidth * itemCount
			val totalSpace = itemsSpace + itemsWidth

			var leftCentering = 0
			var rightCentering = 0

			// For 400px available and 100px items, the first item gets 150px, so it can be
			// centered.
			if (scrollToCenter) {
				if (position == 0) {
					leftCentering = (availableWidth - maxItemWidth) / 2
				}

				if (position == itemCount - 1) {
					rightCentering = (availableWidth - maxItemWidth) / 2
				}
			}

			var leftAligning = 0
			var rightAligning = 0

			// For 400px available and a 232px row, each outer end gets 84px.
			if (availableWidth > totalSpace) {
				if (position == 0) {
					leftAligning = (availableWidth - totalSpace) / 2
				}

				if (position == itemCount - 1) {
					rightAligning = (availableWidth - totalSpace) / 2
				}
			}

			// The larger value wins rather than the sum, so with scrollToCenter set the first item
			// gets 150, not 234.
			leftMargin += max(leftCentering, leftAligning)
			rightMargin += max(rightCentering, rightAligning)
		}

		(view.layoutParams as? RecyclerView.LayoutParams)?.let {
			// Only views whose layout params are RecyclerView.LayoutParams get these margins;
			// outRect is never changed.
			it.leftMargin = leftMargin
			it.rightMargin = rightMargin
		}
	}
}
