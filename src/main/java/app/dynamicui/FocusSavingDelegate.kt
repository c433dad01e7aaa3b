package app.dynamicui

import a2.o1_2
import a3.a_2
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di.repository.R.ViewTagKeys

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
            is RecyclerView -> if (view != null) viewGroup.w0(view).o() else 0

            is a_2 -> view?.getTag(ViewTagKeys.column) as? Int ?: 0

            else -> viewGroup.indexOfChild(view)
        }
        // Rows are saved only on multi-row grids. On other groups the row clamps to 0, since
        // getRowCount gives 1.
        if (viewGroup is a_2 && viewGroup.rowCount > 1) {
            focusRows[focusGroupId] = view?.getTag(ViewTagKeys.row) as? Int ?: 0
        }
    }

    // On a grid, the child is matched by its column and row tags, falling back to the first child
    private fun findViewAt(
        column: Int,
        row: Int
    ): View? = when (viewGroup) {
        is RecyclerView -> viewGroup.layoutManager?.R(column)
        is a_2 -> o1_2.e(viewGroup).find {
            // Both tags are compared as boxed values, so a missing tag never matches.
            it.getTag(ViewTagKeys.column) == column
                && it.getTag(ViewTagKeys.row) == row
        } ?: viewGroup.getChildAt(0)

        else -> viewGroup.getChildAt(column)
    }

    private fun getColumnCount() = when (viewGroup) {
        is RecyclerView -> viewGroup.layoutManager?.o0() ?: 0
        is a_2 -> viewGroup.columnCount
        else -> viewGroup.childCount
    }

    private fun getRowCount() = when (viewGroup) {
        is a_2 -> viewGroup.rowCount
        else -> 1
    }
}
