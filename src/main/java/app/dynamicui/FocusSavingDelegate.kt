package app.dynamicui

import androidx.core.view.children
import androidx.gridlayout.widget.GridLayout
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bloomberg.btva.R

/**
 * Saves and restores the focused child of a [ViewGroup], keyed by focus group id.
 * Handles a RecyclerView, a grid and any other ViewGroup.
 *
 * Inner workings:
 *  - A focused view is saved by its index in field [focusColumns] and, on a grid with several rows, field [focusRows]
 *  - Focus is restored on request, with a delayed retry when the saved view isn't available yet
 *  - See [findViewAt] for more details
 */
internal class FocusSavingDelegate(
    val viewGroup: ViewGroup,
    var focusGroupId: Int,
) {
    init {
        viewGroup.isFocusable = true
        viewGroup.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * These maps live in the companion, so they are shared by every delegate. Focus group ids must
     * be unique across groups. Saved focus outlives the view, so a recreated group with the same
     * id restores it.
     */
    companion object {
        // column index on a linear group, column + row index on a grid group
        private val focusColumns = mutableMapOf<Int, Int>() // [groupId -> columnIndex]
        private val focusRows = mutableMapOf<Int, Int>() // [groupId -> rowIndex]

        @Suppress("unused")
        val focusColumnMap get() = focusColumns

        @Suppress("unused")
        val focusRowMap get() = focusRows
    }

    fun addFocusables(
        views: ArrayList<View>?,
        superDelegate: () -> Unit
    ) {
        // When no descendant holds focus, the group offers only itself. Focus then enters through
        // the group, not a nearest child.
        viewGroup.findFocus()?.also { superDelegate() } ?: views?.add(viewGroup)
    }

    /**
     * Request focus from parent on the saved view.
     *
     * If the saved view isn't available yet, the request is retried after a delay.
     */
    fun requestFocusAt(
        direction: Int, previouslyFocusedRect: Rect?,
        superDelegate: () -> Boolean
    ): Boolean {
        // Coerce the saved indices to the current bounds
        val columnCount = getColumnCount()
        // A saved index beyond the current bounds is clamped. For example, a saved column 7 with 5
        // columns becomes 4.
        val column =
            (focusColumns[focusGroupId] ?: 0).coerceAtMost(columnCount - 1)
        // Rows are only relevant for a grid
        val rows = getRowCount()
        val row =
            (focusRows[focusGroupId] ?: 0).coerceAtMost(rows - 1)

        val view = findViewAt(column, row)
        return if (view != null) {
            // If the saved view refuses focus, the default handling is used instead.
            view.requestFocus(direction, previouslyFocusedRect) || superDelegate()
        } else {
            // Retry once the view may have been added
            viewGroup.postDelayed({ findViewAt(column, row)?.requestFocus() ?: superDelegate() }, 50)
            false
        }
    }

    /**
     * Save focus index from child view's side.
     */
    fun saveFocus(view: View?) {
        focusColumns[focusGroupId] = when (viewGroup) {
            is RecyclerView -> if (view != null) viewGroup.getChildViewHolder(view).bindingAdapterPosition else 0

            is GridLayout -> view?.getTag(R.id.column) as? Int ?: 0

            else -> viewGroup.indexOfChild(view)
        }
        // Rows are saved only on multi-row grids. On other groups the row clamps to 0, since
        // getRowCount gives 1.
        if (viewGroup is GridLayout && viewGroup.rowCount > 1) {
            focusRows[focusGroupId] = view?.getTag(R.id.row) as? Int ?: 0
        }
    }

    // On a grid, the child is matched by its column and row tags, falling back to the first child
    private fun findViewAt(
        column: Int,
        row: Int
    ): View? = when (viewGroup) {
        is RecyclerView -> viewGroup.layoutManager?.findViewByPosition(column)
        is GridLayout -> viewGroup.children.find {
            // Both tags are compared as boxed values, so a missing tag never matches.
            it.getTag(R.id.column) == column
                && it.getTag(R.id.row) == row
        } ?: viewGroup.getChildAt(0)

        else -> viewGroup.getChildAt(column)
    }

    private fun getColumnCount() = when (viewGroup) {
        is RecyclerView -> viewGroup.layoutManager?.itemCount ?: 0
        is GridLayout -> viewGroup.columnCount
        else -> viewGroup.childCount
    }

    private fun getRowCount() = when (viewGroup) {
        is GridLayout -> viewGroup.rowCount
        else -> 1
    }
}
