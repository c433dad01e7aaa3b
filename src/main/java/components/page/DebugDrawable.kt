/*
 * Draws a scaled-down debug map of a scrolling page as a drawable. The map shows the full content
 * height, the visible part, and outlines of marked views. A scroller keeps the map current by
 * calling setContentHeight, setScrollOffset and markView. Each of these calls invalidates the
 * drawable, and draw renders all of this state at one-twentieth size.
 */
package components.page

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import kotlin.math.min

class DebugDrawable : Drawable() {
    var scrollOffset = 0f
    var contentHeight = 1080f
    /**
     * Keyed by view id, so marking a view whose id is already present replaces its stored
     * rectangle and colour.
     */
    var viewRects = mutableMapOf<Int, Pair<Rect, Int>>()

    private val yellowPaint = Paint().apply {
        color = Color.YELLOW
        style = Paint.Style.STROKE
    }
    private val magentaPaint = Paint().apply {
        color = Color.MAGENTA
        style = Paint.Style.STROKE
    }
    private val greenPaint = Paint().apply {
        color = Color.GREEN
    }
    private val whitePaint = Paint().apply {
        setARGB(200, 255, 255, 255)
        style = Paint.Style.FILL
    }
    private val blackPaint = Paint().apply {
        setARGB(128, 0, 0, 0)
        style = Paint.Style.FILL
    }

    /**
     * Stores the view's bounds in root-relative coordinates, worked out by the two extension
     * helpers below, and queues a redraw.
     */
    fun markView(view: View, color: Int) {
        val rect = Rect(
            view.absoluteLeft(),
            view.absoluteTop(),
            view.absoluteLeft() + view.width,
            view.absoluteTop() + view.height,
        )
        viewRects[view.id] = Pair(rect, color)
        invalidateSelf()
    }

    /**
     * Walks up the parent chain, adding each ancestor's left offset, and stops at the child whose
     * parent is the root view.
     */
    private fun View.absoluteLeft(): Int {
        return if (this.parent == this.rootView) {
            this.left
        } else {
            this.left + (this.parent as View).absoluteLeft()
        }
    }

    private fun View.absoluteTop(): Int {
        return if (this.parent == this.rootView) {
            this.top
        } else {
            this.top + (this.parent as View).absoluteTop()
        }
    }

    fun setContentHeight(height: Int) {
        this.contentHeight = height.toFloat()
        invalidateSelf()
    }

    /**
     * Both translations happen before scaling, so the 200 and scrollOffset shifts are in full-size
     * pixels, while everything after is shrunk twenty times. For example, a content height of 1080
     * draws 54 pixels tall.
     */
    override fun draw(canvas: Canvas) {
        canvas.translate(0f, 200f)
        canvas.translate(0f, scrollOffset)
        val scale = 1f / 20
        canvas.scale(scale, scale)
        val viewWidth = bounds.width().toFloat()
        val viewHeight = bounds.height().toFloat()
        val side = min(viewWidth, viewHeight)
        canvas.drawRect(0f, 0f, viewWidth, contentHeight.toFloat(), whitePaint)
        canvas.drawRect(0f, 0f, viewWidth, contentHeight.toFloat(), yellowPaint)
        // The two diagonals form an X over the viewport-sized band that starts at scrollOffset,
        // marking the visible area.
        canvas.drawLine(0f, scrollOffset, viewWidth, viewHeight + scrollOffset, magentaPaint)
        canvas.drawLine(0f, viewHeight + scrollOffset, viewWidth, scrollOffset, magentaPaint)
        // The radius is one eighth of the viewport's shorter side, centred in the visible band.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2 + scrollOffset, side / 2 / 4, greenPaint)
        // Dims the content above the visible band, and the next line dims the content below it.
        canvas.drawRect(0f, 0f, viewWidth, scrollOffset, blackPaint)
        canvas.drawRect(0f, viewHeight + scrollOffset, viewWidth, contentHeight.toFloat(), blackPaint)
        // A new stroke paint is built for each marked rectangle so that each one is drawn in its
        // own stored colour.
        viewRects.values.forEach { rectColor ->
            val (rect, color) = rectColor
            canvas.drawRect(rect, Paint().apply {
                setColor(color)
                style = Paint.Style.STROKE
            })
        }
    }

    fun setScrollOffset(scrollY: Int) {
        this.scrollOffset = scrollY.toFloat()
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
