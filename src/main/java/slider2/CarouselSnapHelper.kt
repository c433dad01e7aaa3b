package slider2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snap helper for carousels. While the last item is not visible, it snaps to the view at the
 * position returned by the selection provider, falling back to the default snap view when that
 * view is not laid out. Once the last item is visible, no snap view is returned.
 * */
class CarouselSnapHelper : PagerSnapHelper() {

    private val LinearLayoutManager.isLastItemHidden: Boolean
        get() {
            // With no children laid out, the last item counts as not hidden, so no snap view is
            // returned.
            if (childCount == 0) {
                return false
            }
            // For example, itemCount 5 with last visible position 3 gives hidden; position 4 gives
            // not hidden.
            return findLastVisibleItemPosition() != itemCount - 1
        }

    private var selectedItemPositionProvider: (() -> Int)? = null

    fun attachWithSelection(recyclerView: RecyclerView?, selectedItemPosition: () -> Int) {
        selectedItemPositionProvider = selectedItemPosition
        super.attachToRecyclerView(recyclerView)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Other layout managers keep default pager snapping.
        val lm = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        // Null once the last item is visible, so snapping never pulls the list back from its end.
        return lm.takeIf { it.isLastItemHidden }?.let {
            selectedItemPositionProvider?.invoke()
                ?.let(layoutManager::findViewByPosition)
                ?: super.findSnapView(layoutManager)
        }
    }
}
