/*
 * A horizontal RecyclerView for a slider component that keeps left/right focus moves inside
 * itself, can start deep in a large position range, snaps and centres items in center mode, and
 * advances itself on a timer. Settings are read once from the SliderComponent into fields at
 * construction. The inner layout manager and smooth scroller read percentage and centerMode from
 * this outer instance. Auto slide is a self-reposting Runnable posted on this view. It is
 * scheduled by setupView, on attach and on regaining window focus, and is removed on detach or on
 * losing window focus.
 */
package tv.accedo.one.dynamicui.components.containers.sliderview.helpers

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.dynamicui.FocusSavingDelegate
import app.dynamicui.ViewFactoryUtils
import app.extensions.isTelevision
import app.extensions.whenLaidOut
import app.ui.style.drawingRect
import slider2.CarouselSnapHelper
import tv.accedo.one.core.model.components.data.SliderComponent
import tv.accedo.one.core.model.components.defaultValues

class OneSliderRecyclerView(
        context: Context,
        sliderComponent: SliderComponent
) : RecyclerView(context) {
    /**
     * Key into the shared FocusSavingDelegate.focusColumnMap, one entry per slider instance.
     */
    private val key = this.hashCode()
    /**
     * Saves and restores the focused column under this instance's key, so focus returns to the
     * same item when it re-enters the slider.
     */
    private val focusHelper = FocusSavingDelegate(this, key)

    /**
     * Numerator of the scroll speed in calculateSpeedPerPixel. For example, a closest float of 0.5
     * gives 50, which is 50 / 320 ≈ 0.156 ms per pixel on a 320 dpi screen, so a larger weight
     * scrolls more slowly.
     */
    private val percentage = ViewFactoryUtils.getClosestFloat(context, sliderComponent.weightSum) * 100
    private val autoSlideInterval = (sliderComponent.autoSlide
            ?: defaultValues.autoSlide).interval


    /**
     * Center mode is also forced when the weight sum resolves to exactly 1f.
     */
    private val centerMode =
            sliderComponent.centerMode || ViewFactoryUtils.getClosestFloat(context, sliderComponent.weightSum) == 1f
    private val repeated = sliderComponent.repeated
    /**
     * Either an autoSlide block or the autoplay flag enables autoplay. With no autoSlide block,
     * the interval comes from defaultValues.
     */
    private val autoplay = sliderComponent.autoSlide != null
            || sliderComponent.autoplay


    init {
        setHasFixedSize(true)
        // On TV this list draws nothing of its own and is hidden from accessibility.
        if (context.isTelevision()) {
            setChildrenDrawingOrderEnabled(true)
            setWillNotDraw(true)
            overScrollMode = View.OVER_SCROLL_NEVER
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        layoutManager = SliderLayoutManager(context)
    }

    /**
     * The cast holds only because init installs a SliderLayoutManager. Assigning any other layout
     * manager would make this throw.
     */
    override fun getLayoutManager(): SliderLayoutManager {
        return super.getLayoutManager() as SliderLayoutManager
    }


    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return focusHelper.requestFocusAt(direction, previouslyFocusedRect) {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        focusHelper.addFocusables(views) {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    /**
     * For left and right, a target that is null or lies outside every item view of this list is
     * replaced by the current view, so horizontal navigation never leaves the slider. Up and down
     * are unchanged.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val result = super.focusSearch(focused, direction)

        // This is a bit of a workaround to keep our focus inside the recycler view if hitting a wall.
        return if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            if (result == null) {
                // didn't find match so we need to lock into the view itself.
                focused
            } else {
                if (findContainingItemView(result) == null) {
                    focused
                } else {
                    result
                }
            }
        } else {
            result
        }

    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Saving after super records the child that now actually holds focus.
        focusHelper.saveFocus(child)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoSlideIfReady()
    }

    override fun onDetachedFromWindow() {
        // The pending slide is removed before detaching, so the Runnable cannot run against a
        // detached view.
        cancelAutoSlide()
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) startAutoSlideIfReady() else cancelAutoSlide()
    }

    /**
     * The argument goes to getMiddlePosition as its item count. The work waits for layout because
     * scrolling and snapping need measured widths. The start position is written into
     * focusColumnMap so that TV snapping selects it.
     */
    fun setupView(position: Int) {
        if (repeated || autoplay || centerMode) {
            whenLaidOut {
                if (repeated) {
                    val startPosition = getMiddlePosition(position)
                    layoutManager.scrollToPosition(startPosition)
                    FocusSavingDelegate.focusColumnMap[key] = startPosition
                }
                if (centerMode) updateSnapping()
                if (autoplay && repeated && centerMode) {
                    scheduleAutoSlide()
                }
            }
        }

    }

    override fun smoothScrollBy(dx: Int, dy: Int, interpolator: Interpolator?, duration: Int) {
        // On TV, centered sliders without auto slide scroll with a short fixed duration.
        super.smoothScrollBy(dx, dy, interpolator, if (context.isTelevision() && centerMode && !autoplay) 50 else duration)
    }

    /**
     * Rounds the fixed middle value down to a multiple of itemCount. With 10 items, 1073741823 %
     * 10 = 3 gives 1073741820. With fewer than 2 items, the value is returned unchanged, which
     * also avoids a modulo by zero.
     */
    private fun getMiddlePosition(itemCount: Int): Int {
        val middle = 1073741823
        return if (itemCount < 2) middle else middle - middle % itemCount
    }

    /**
     * The State is created once and reused on every run.
     */
    private val autoSlideRunnable = object : Runnable {
        val state = RecyclerView.State()
        override fun run() {
            if (layoutManager.itemCount > 1) {
                // The slider moves only when nothing inside it holds focus, so it never scrolls
                // away from an item the user is on. The position falls back to the first partly
                // visible item when none is fully visible.
                if (findFocus() == null) {
                    var currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (currentPosition == RecyclerView.NO_POSITION) currentPosition = layoutManager.findFirstVisibleItemPosition()
                    if (currentPosition in 0 until layoutManager.itemCount - 2) {
                        layoutManager.smoothScrollToPosition(this@OneSliderRecyclerView, state, currentPosition + 1)
                    }
                }
            }
            // The Runnable reposts itself on every run, even when it did not scroll, so the loop
            // continues until cancelAutoSlide removes it.
            postDelayed(this, autoSlideInterval)
        }

    }

    private fun cancelAutoSlide(): Boolean {
        return removeCallbacks(autoSlideRunnable)
    }

    private fun startAutoSlideIfReady() {
        if (autoplay && repeated && centerMode && layoutManager.itemCount > 1) {
            scheduleAutoSlide()
        }
    }

    private fun scheduleAutoSlide() {
        // Removing first keeps at most one pending post, however often this is called.
        cancelAutoSlide()
        postDelayed(autoSlideRunnable, autoSlideInterval)
    }

    private fun updateSnapping() {
        // SnapHelper.attachToRecyclerView throws if a fling listener is already set, so any
        // existing one is cleared first.
        if (onFlingListener != null) onFlingListener = null

        if (context.isTelevision()) {
            // On TV the snap helper receives the saved focus column for this key, or 0 when none
            // is saved.
            CarouselSnapHelper().attachWithSelection(this) {
                FocusSavingDelegate.focusColumnMap.getOrElse(key) { 0 }
            }
        } else {
            CarouselSnapHelper().attachToRecyclerView(this)
        }
    }


    /**
     * Horizontal layout manager that centers items in center mode and smooth scrolls
     * with a speed derived from the slider's weight sum.
     */
    inner class SliderLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            // The rectangle passed in is ignored; the child's own drawingRect is used instead.
            return super.requestChildRectangleOnScreen(parent, child, child.drawingRect, immediate, focusedChildVisible)
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            // A null RecyclerView or a negative position is ignored without scrolling.
            if (recyclerView != null && position >= 0) {
                val smoothScroller = SliderSmoothScroller(this@OneSliderRecyclerView, this@SliderLayoutManager, recyclerView.context)
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }

        override fun scrollToPosition(position: Int) {
            // Example: an item 300 wide in a slider 1000 wide gives computeCenterOffset(0, 300, 0,
            // 1000) = 500 − 150 = 350, so the item starts at 350 px and sits centred. When no view
            // is found, the offset is 0.
            val mid = if (centerMode) {
                // Offset that centers the target view (or the first completely visible one) inside the slider.
                val view = findViewByPosition(position) ?: findViewByPosition(findFirstCompletelyVisibleItemPosition())
                view?.let {
                    computeCenterOffset(0, it.width, 0, this@OneSliderRecyclerView.width)
                } ?: 0
            } else {
                // No offset outside center mode.
                0
            }
            super.scrollToPositionWithOffset(position, mid)
        }

        inner class SliderSmoothScroller(val recycler: OneSliderRecyclerView, val sliderLayoutManager: SliderLayoutManager, context: Context) : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return recycler.percentage / displayMetrics.densityDpi
            }

            /**
             * Outside center mode this returns 0, so once the target view is found the scroller
             * makes no final adjustment.
             */
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return if (recycler.centerMode) {
                    sliderLayoutManager.computeCenterOffset(viewStart, viewEnd, boxStart, boxEnd)
                } else {
                    0 // no diff when centerMode == false
                }
            }

        }

        /**
         * Distance that moves the center of the view onto the center of the box.
         */
        private fun computeCenterOffset(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int): Int {
            // Example: a view from 100 to 400 in a box from 0 to 1000 has its centre at 250 and
            // the box centre at 500, giving 250. A positive result moves the view right.
            val initialWidth = (viewEnd - viewStart)
            val boxWidth = (boxEnd - boxStart)

            val initialStart = viewStart + initialWidth / 2
            val boxStartCenter = boxStart + boxWidth / 2

            return boxStartCenter - initialStart
        }


    }


}
