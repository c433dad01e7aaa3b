/*
 * Keeps a page count and one highlighted page index, and draws a row of dots from them. update
 * stores the count and mode, moves its scroll listener onto the given RecyclerView and sets the
 * starting page. After that, each scroll reports an item position, and setCurrent maps it to a
 * page and redraws only on a change. Measuring and drawing both work out the row width from the
 * page count, dot radius and gap. Detaching clears the listener and the RecyclerView reference, so
 * update must run again after the view is reattached.
 */
package slider2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.dpToPx
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import com.bloomberg.btva.R

/**
 * Page dots under a slider: one dot a page, the dot of the page in view drawn in full colour.
 * [update] ties it to the slider's RecyclerView; in centre mode the item positions repeat, so the
 * page is the position modulo the page count.
 */
class PaginationIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val dotRadius = context.dpToPx(3).toFloat()
    private val dotGap = context.dpToPx(8).toFloat()
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveColor(R.color.defaultTextColor)
    }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveColorWithOpacity(R.color.defaultTextColor, 0.4f)
    }

    private var pages = 0
    private var current = 0
    private var centerMode = false
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // The first fully visible item is preferred. If no item is fully visible, the first
            // partly visible one is used instead. With no visible items at all, the page stays as
            // it was.
            var position = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (position == RecyclerView.NO_POSITION) position = layoutManager.findFirstVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION) setCurrent(position)
        }
    }

    /**
     * Shows [pages] dots with the one of [position] active, and follows the scrolling of
     * [recyclerView] from now on.
     */
    fun update(recyclerView: RecyclerView, position: Int, centerMode: Boolean, pages: Int) {
        this.pages = pages
        this.centerMode = centerMode
        // The listener is registered again only for a different RecyclerView, so repeated updates
        // for the same list never add it twice.
        if (this.recyclerView !== recyclerView) {
            this.recyclerView?.removeOnScrollListener(scrollListener)
            this.recyclerView = recyclerView
            recyclerView.addOnScrollListener(scrollListener)
        }
        // With one page or none, the view is removed from layout entirely.
        visibility = if (pages > 1) VISIBLE else GONE
        setCurrent(position)
        requestLayout()
    }

    private fun setCurrent(position: Int) {
        if (pages <= 0) return
        // With 3 pages, centre mode maps position 7 to page 1 and -1 to page 2. Otherwise 7 is
        // clamped to 2 and -1 to 0.
        val page = if (centerMode) Math.floorMod(position, pages) else position.coerceIn(0, pages - 1)
        if (page != current) {
            current = page
            invalidate()
        } else {
            current = page
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 4 pages with a 3 dp radius and an 8 dp gap need 4×6 + 3×8 = 48 dp plus
        // horizontal padding. Zero pages need only the padding.
        val desiredWidth = (pages * 2 * dotRadius + (pages - 1).coerceAtLeast(0) * dotGap).toInt() + paddingLeft + paddingRight
        val desiredHeight = (2 * dotRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pages <= 1) return
        val totalWidth = pages * 2 * dotRadius + (pages - 1) * dotGap
        // The row is centred across the full width, ignoring horizontal padding. x starts at the
        // first dot's centre and moves one diameter plus one gap per page.
        var x = (width - totalWidth) / 2f + dotRadius
        // Vertically, the dots are centred inside the padded area.
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (page in 0 until pages) {
            canvas.drawCircle(x, y, dotRadius, if (page == current) activePaint else inactivePaint)
            x += 2 * dotRadius + dotGap
        }
    }

    override fun onDetachedFromWindow() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        super.onDetachedFromWindow()
    }
}
