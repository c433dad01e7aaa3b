/*
 * Adds a gap of gutter pixels after every RecyclerView item except the last, on the right for
 * horizontal lists and at the bottom for vertical ones.
 */
package app.dynamicui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GutterItemDecoration(
    private val gutter: Int,
    val orientation: Int = RecyclerView.HORIZONTAL
) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(
		outRect: Rect, view: View,
		parent: RecyclerView, state: RecyclerView.State
	) {
		val isLast = parent.getChildAdapterPosition(view) == state.itemCount - 1
		
		with(outRect) {
			left = 0
			top = 0
			// Any other orientation value gets no gap.
			if (orientation == RecyclerView.HORIZONTAL && !isLast) right = gutter
			if (orientation == RecyclerView.VERTICAL && !isLast) bottom = gutter
		}
	}
}
