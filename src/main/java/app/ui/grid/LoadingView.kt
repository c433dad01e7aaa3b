package app.ui.grid

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.extensions.dpToPx

/**
 * The last row of a paged grid: a spinner that asks its grid for the next page as soon as it is
 * attached to the window, that is when the user scrolls down to it. The grid removes it once the
 * page is shown.
 */
internal class LoadingView(context: Context) : FrameLayout(context) {

    private var grid: GridContainerView? = null
    private var nextPage = 0
    private var requested = false

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val size = context.dpToPx(32)
        addView(ProgressBar(context).apply { isIndeterminate = true }, LayoutParams(size, size, Gravity.CENTER))
        val padding = context.dpToPx(8)
        setPadding(0, padding, 0, padding)
    }

    /**
     * Ties this view to [grid]; page [page] is requested once, when this view is attached.
     */
    fun attachGrid(grid: GridContainerView, page: Int) {
        this.grid = grid
        this.nextPage = page
        requested = false
        if (isAttachedToWindow) requestPage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestPage()
    }

    private fun requestPage() {
        val grid = grid ?: return
        if (requested) return
        requested = true
        grid.loadFeed(pageNumber = nextPage)
    }
}
