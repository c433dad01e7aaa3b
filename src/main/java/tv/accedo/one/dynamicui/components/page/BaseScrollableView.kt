/*
 * Scrolls a subclass's content inside ranges derived from contentWidth/contentHeight, driven by
 * touch drags, flings, D-pad keys and focus changes, while sharing each scroll with a nested
 * scrolling parent. Every touch event reaching this view is fed to a GestureDetector, whose drag
 * callback calls scrollBy and whose fling callback starts the OverScroller. computeScroll then
 * steps that scroller and applies each step through scrollBy as well. scrollBy offers the delta to
 * the parent first, clamps what remains to the range and reports the rest back. scrollState moves
 * between idle, dragging and settling, and every change is announced through onScrollStateChanged.
 */
package tv.accedo.one.dynamicui.components.page

import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import app.extensions.isTelevision
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

abstract class BaseScrollableView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes), NestedScrollingChild3, ScrollingView {

    companion object {
        /**
         * Share of the measured height moved per D-pad arrow press, e.g. a 1080 px tall view
         * scrolls 864 px per step.
         */
        const val ARROW_SCROLL_FRACTION = .8f
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }

    /**
     * Supplied by subclasses; scrollRangeX/Y, the scrollbar ranges and the fling bounds are all
     * computed from these on each read.
     */
    abstract var contentHeight: Int
    abstract var contentWidth: Int

    /**
     * Index of the child that last received focus; children.indexOf gives -1 for a non-child, and
     * getChildAt(-1) yields null, so focus restore then falls back to the default search.
     */
    var focusedIndex = 0
    /**
     * lastX and lastY are only set on ACTION_DOWN, so the intercept test compares each move
     * against the down point rather than the previous move.
     */
    var lastX: Float = 0f
    var lastY: Float = 0f
    var startY: Float = 0f

    /**
     * Gate for the gesture callbacks: set while this view itself receives MOVE/DOWN in
     * onTouchEvent and cleared on UP/CANCEL, so drags still routed to children do not scroll this
     * view.
     */
    var isTouchEventIntercepted = false
    val minimumVelocity: Int
    val maximumVelocity: Int
    var touchSlop: Int

    var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Velocities are negated because fling velocity follows the finger while scroll offsets
        // grow the opposite way; a parent consuming the pre-fling cancels this view's own fling.
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return if (isEnabled && isTouchEventIntercepted) {
                if (!dispatchNestedPreFling(velocityX, velocityY)) {
                    fling((-velocityX).toInt(), (-velocityY).toInt())
                }
                true
            } else {
                false
            }
        }

        // Any new touch stops a running fling or smooth scroll at once and resets the state.
        override fun onDown(e: MotionEvent): Boolean {
            if (!scroller.isFinished) {
                scroller.abortAnimation()
            }
            scrollState = SCROLL_STATE_IDLE
            return true
        }

        // distanceX/Y are already previous minus current position, so they are used as scroll
        // deltas directly; toInt drops fractional pixels.
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return if (isEnabled && isTouchEventIntercepted) {
                scrollBy(distanceX.toInt(), distanceY.toInt())
                scrollState = SCROLL_STATE_DRAGGING
                true
            } else {
                false
            }
        }
    }

    val gestureDetector = GestureDetector(context, simpleOnGestureListener)

    val scroller = OverScroller(getContext(), null)

    val childHelper = NestedScrollingChildHelper(this)

    //Scroll offsets reported by child helper
    private val scrollConsumed = intArrayOf(0, 0)

    /**
     * Reused by scrollToFocusedView to hold the focused view's bounds.
     */
    private val visibleRect = Rect()

    /**
     * Falls back to a fixed 540 px before the view has been measured.
     */
    val arrowScrollAmount: Int
        get() = if (measuredHeight > 0) (measuredHeight * ARROW_SCROLL_FRACTION).toInt() else 540

    /**
     * Content width minus the padded inner width; negative when content is narrower, e.g. 800
     * content in a 1000 px view gives -200, which the max(0, …) clamps elsewhere turn into a fixed
     * offset of 0.
     */
    val scrollRangeX: Int
        get() = contentWidth - (width - paddingRight - paddingLeft)

    val scrollRangeY: Int
        get() = contentHeight - (height - paddingBottom - paddingTop)

    /**
     * Listeners are invoked only when the value actually changes, so repeated assignments during a
     * drag fire once.
     */
    var scrollState = SCROLL_STATE_IDLE
        set(value) {
            if (field != value) {
                field = value
                onScrollStateChanged?.invoke(field)
            }
        }

    var onScrollStateChanged: ((Int) -> Unit)? = null

    /**
     * Duration in milliseconds of every smoothScrollBy animation.
     */
    var focusScrollDuration = 250

    /**
     * onScrolled receives the new scroll position in its dx and dy parameters, not a difference.
     */
    val onScrollListeners: MutableList<OnScrollListener> = mutableListOf()

    interface OnScrollListener {
        fun onScrolled(view: BaseScrollableView?, dx: Int, dy: Int, oldX: Int, oldY: Int)
    }

    /**
     * Velocity limits and slop come from ViewConfiguration, already scaled for screen density.
     */
    init {
        //Setting up necessary stuff
        val viewConfiguration = ViewConfiguration.get(getContext())
        minimumVelocity = viewConfiguration.scaledMinimumFlingVelocity
        maximumVelocity = viewConfiguration.scaledMaximumFlingVelocity
        touchSlop = viewConfiguration.scaledTouchSlop

        setNestedScrollingEnabled(true)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // A backward scroll also requires a positive range, so content smaller than the viewport
        // never reports it can scroll back.
        return if (direction > 0) getScrollX() < scrollRangeX else getScrollX() > 0 && scrollRangeX > 0
    }

    override fun canScrollVertically(direction: Int): Boolean {
        //when scrolling to the top,  scroller y value will be greater than 0
        return if (direction > 0) getScrollY() < scrollRangeY else getScrollY() > 0 && scrollRangeY > 0
    }

    override fun computeHorizontalScrollExtent(): Int {
        return measuredWidth
    }

    override fun computeHorizontalScrollOffset(): Int {
        return scrollX
    }

    /**
     * Range includes padding to match computeHorizontalScrollExtent, which uses the full measured
     * width.
     */
    override fun computeHorizontalScrollRange(): Int {
        return contentWidth + paddingLeft + paddingRight
    }

    /**
     * Runs during drawing; each scroller step is applied through scrollBy so nested dispatch and
     * clamping also cover animated scrolls, and a new frame is posted until the scroller finishes.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            val x = scroller.currX
            val y = scroller.currY
            if (scrollX != x || scrollY != y) {
                scrollBy(x - scrollX, y - scrollY)
            }

            if (!scroller.isFinished) {
                ViewCompat.postInvalidateOnAnimation(this)
                return
            }
        }
        //Animation ended
        if (scrollState == SCROLL_STATE_SETTLING) {
            scrollState = SCROLL_STATE_IDLE
        }
    }

    override fun computeVerticalScrollExtent(): Int {
        return measuredHeight
    }

    override fun computeVerticalScrollOffset(): Int {
        return scrollY
    }

    override fun computeVerticalScrollRange(): Int {
        return contentHeight + paddingTop + paddingBottom
    }

    /**
     * Handles only DPAD_UP/DOWN presses where no focusable view exists in that direction;
     * otherwise normal key dispatch and focus movement run.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                //down arrow or up arrow is pressed
                if (it.keyCode == KeyEvent.KEYCODE_DPAD_UP && getScrollY() > 0) {
                    //Checking to see if a related view can take the focus, or scrolling is possible
                    if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_UP) == null) {
                        // Scrolls at most to the top; e.g. scrollY 300 with step 864 moves 300 px
                        // and returns false, reporting the key unhandled because no full step
                        // remained.
                        smoothScrollBy(0, -Math.min(arrowScrollAmount, getScrollY()))
                        return arrowScrollAmount < getScrollY()
                    }
                } else if (it.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && getScrollY() < scrollRangeY) {
                    //Checking to see if a related view can take the focus, or scrolling is possible
                    if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_DOWN) == null) {
                        //Repeat key press
                        if (scrollState == SCROLL_STATE_IDLE || scrollRangeY - getScrollY() >= arrowScrollAmount) {
                            smoothScrollBy(0, Math.min(arrowScrollAmount, scrollRangeY - getScrollY()))
                        }
                        return arrowScrollAmount < scrollRangeY - getScrollY()
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * Type 0 is ViewCompat.TYPE_TOUCH.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        // Nested scroll type 0 is touch input
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
    }

    /**
     * The detector sees every event before normal dispatch, including those later handed to
     * children; its callbacks decide via isTouchEventIntercepted whether to act.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { gestureDetector.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Searches among this view's descendants first and only defers to the parent's search when
        // nothing is found inside.
        val result = FocusFinder.getInstance().findNextFocus(this, focused, direction)

        return result ?: super.focusSearch(focused, direction)
    }

    private fun fling(initialVelocityX: Int, initialVelocityY: Int): Boolean {
        var velocityX = initialVelocityX
        var velocityY = initialVelocityY

        // Below-minimum velocities are zeroed so a slow release does not move that axis.
        if (kotlin.math.abs(velocityX) < minimumVelocity) {
            velocityX = 0
        }

        if (kotlin.math.abs(velocityY) < minimumVelocity) {
            velocityY = 0
        }

        val scrollY = scrollY
        val scrollX = scrollX

        // An axis can fling unless it already sits at the edge it is heading toward, e.g. scrollY
        // 0 with negative velocity cannot scroll up.
        val canScrollHorizontal = (scrollX > 0 || velocityX > 0) && (scrollX < scrollRangeX || velocityX < 0)
        val canScrollVertical = (scrollY > 0 || velocityY > 0) && (scrollY < scrollRangeY || velocityY < 0)

        if (!canScrollHorizontal && !canScrollVertical) {
            // With no axis able to move, the whole fling goes to the nested parent, using the sign
            // onFling originally received.
            dispatchNestedFling(-velocityX.toFloat(), -velocityY.toFloat(), false)
            scrollState = SCROLL_STATE_IDLE
            return false
        }

        val maxVelocity = maximumVelocity
        val adjustedVelocityX = max(-maxVelocity, min(velocityX, maxVelocity))
        val adjustedVelocityY = max(-maxVelocity, min(velocityY, maxVelocity))

        val viewportHeight = height - paddingBottom - paddingTop

        val viewportWidth = width - paddingRight - paddingLeft

        val contentH = contentHeight
        val contentW = contentWidth

        scrollState = SCROLL_STATE_SETTLING
        // Bounds are 0..max(0, range) with up to half the viewport of overscroll; computeScroll
        // applies positions through scrollBy, which clamps them to the range.
        scroller.fling(
            scrollX, scrollY, adjustedVelocityX, adjustedVelocityY,
            0, max(0, contentW - viewportWidth),
            0, max(0, contentH - viewportHeight), viewportWidth / 2, viewportHeight / 2
        )

        // The parent is told of the fling as not consumed even though this view animates it.
        dispatchNestedFling(-adjustedVelocityX.toFloat(), -adjustedVelocityY.toFloat(), false)

        ViewCompat.postInvalidateOnAnimation(this)

        return true
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return hasNestedScrollingParent(0)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is never intercepted.
        ev ?: return false

        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                val curY = ev.y

                val xScrollDiff = abs(curX - lastX)
                val yScrollDiff = abs(curY - lastY)

                val totalYScrollDiff = curY - startY
                // Takes over once vertical movement dominates horizontal and total vertical travel
                // passes touchSlop, e.g. slop 16 and a move from y 100 to 120 with x unchanged
                // gives 20 > 16.
                if (yScrollDiff > xScrollDiff && abs(totalYScrollDiff) > touchSlop) {
                    startY = curY
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL, 0)
                    return true
                }
            }

            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x

                startY = ev.y
                lastY = startY
            }
        }

        // Also intercepts while the scroller is still running, so touching during a fling goes to
        // this view instead of a child.
        return super.onInterceptTouchEvent(ev) || !scroller.isFinished
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Restores focus to the last focused child when this group is asked to focus descendants.
        return getChildAt(focusedIndex)?.requestFocus() ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        // Listeners run in the order they were added.
        for (onScrollListener in onScrollListeners) {
            onScrollListener.onScrolled(this, x, y, oldX, oldY)
        }
    }

    /**
     * Always returns true so this view keeps receiving the rest of the gesture once it has any
     * part of it.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ends the nested scroll and closes the gate, so later detector callbacks in this
                // gesture do nothing.
                stopNestedScroll(0)
                scrollState = SCROLL_STATE_IDLE
                isTouchEventIntercepted = false
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> {
                isTouchEventIntercepted = true
                if (ev?.action == MotionEvent.ACTION_DOWN) {
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL, 0)
                }
            }
        }
        return true
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Records the index before scrolling so onRequestFocusInDescendants can return focus here
        // later.
        focusedIndex = children.indexOf(child)

        scrollToFocusedView(child, focused)
    }

    /**
     * On television only, smoothly scrolls so the focused item sits centered, clamped to the
     * scroll range.
     */
    fun scrollToFocusedView(focusChild: View?, focused: View?) {
        if (!context.isTelevision()) return
        // A missing child, or one taller than this view, cannot be centered, so the actual focused
        // descendant is used, and nothing happens when there is none.
        val newFocus = if (focusChild == null || focusChild.measuredHeight > measuredHeight) {
            if (focused != null) focused else return
        } else {
            focusChild
        }

        newFocus.getDrawingRect(visibleRect)
        // Converts the bounds into this view's content coordinates, where scroll offsets are
        // measured.
        offsetDescendantRectToMyCoords(newFocus, visibleRect)
        val centerX = visibleRect.left - (measuredWidth / 2) + (newFocus.measuredWidth / 2)
        val targetScrollX = max(0, min(centerX, scrollRangeX))
        // E.g. view height 1080, item top 2000, item height 400: 2000 - 540 + 200 = 1660, then
        // clamped to 0..scrollRangeY.
        val centerY = visibleRect.top - (measuredHeight / 2) + (newFocus.measuredHeight / 2)
        val targetScrollY = max(0, min(centerY, scrollRangeY))

        // Stops any running animation first so the delta below is taken from where the view
        // actually rests.
        scroller.forceFinished(true)
        val scrollX = targetScrollX - scrollX
        val scrollY = targetScrollY - scrollY
        if (scrollX.absoluteValue + scrollY.absoluteValue > 0) {
            smoothScrollBy(scrollX, scrollY)
        }
    }

    /**
     * Parent first, then clamp, then report leftovers: range 1000, scrollY 950, y 100, parent
     * consuming 20 leaves 80; only 50 fits, and 30 goes back as unconsumed.
     */
    override fun scrollBy(x: Int, y: Int) {
        scrollConsumed.fill(0)
        dispatchNestedPreScroll(x, y, scrollConsumed, null)

        val scrollXAfterNested = x - scrollConsumed[0]
        val scrollYAfterNested = y - scrollConsumed[1]

        val scrollRangeX = scrollRangeX
        val scrollRangeY = scrollRangeY
        val newScrollX = max(0, min(scrollX + scrollXAfterNested, scrollRangeX))
        val consumedScrollX = newScrollX - scrollX
        val newScrollY = max(0, min(scrollY + scrollYAfterNested, scrollRangeY))
        val consumedScrollY = newScrollY - scrollY

        super.scrollBy(consumedScrollX, consumedScrollY)
        dispatchNestedScroll(
            consumedScrollX, consumedScrollY,
            scrollXAfterNested - consumedScrollX, scrollYAfterNested - consumedScrollY, null
        )
    }

    /**
     * Direct jumps are clamped to the range but are not offered to a nested parent.
     */
    override fun scrollTo(x: Int, y: Int) {
        val newScrollX = max(0, min(x, scrollRangeX))
        val newScrollY = max(0, min(y, scrollRangeY))

        super.scrollTo(newScrollX, newScrollY)
    }

    /**
     * Neither dx nor dy is clamped here; each animated step is clamped later when computeScroll
     * applies it through scrollBy.
     */
    fun smoothScrollBy(dx: Int, dy: Int) {
        scrollState = SCROLL_STATE_SETTLING
        scroller.startScroll(scrollX, scrollY, dx, dy, focusScrollDuration)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun addOnScrollListener(listener: OnScrollListener) {
        onScrollListeners.add(listener)
    }

    fun removeOnScrollListener(onScrollListener: OnScrollListener) {
        onScrollListeners.remove(onScrollListener)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // Enabled from init, so nested dispatch is active unless a caller turns it off.
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes, 0)
    }

    override fun stopNestedScroll() {
        stopNestedScroll(0)
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    /**
     * Only the vertical axis is reported, matching the vertical axis passed to every
     * startNestedScroll here.
     */
    override fun getNestedScrollAxes(): Int {
        return View.SCROLL_AXIS_VERTICAL
    }
}
