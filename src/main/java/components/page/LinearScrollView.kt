/*
 * Stacks its children vertically at full width inside a scrollable container. It skips drawing,
 * and marks as invisible, any child far from the visible area. onMeasure sums the children's
 * heights into contentHeight, and onLayout then positions the children one below another. After
 * each layout or scroll, isInViewport decides each child's visibility against a window that
 * extends one viewport height above and below the screen. An optional DebugDrawable foreground
 * receives the content height, the scroll offset and per-child markings.
 */
package components.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import kotlin.jvm.JvmOverloads
import tv.accedo.one.dynamicui.components.page.BaseScrollableView

open class LinearScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BaseScrollableView(context, attrs, defStyleAttr, defStyleRes) {

    override var contentWidth = 0
    override var contentHeight = 0

    private var viewportHeight = 0

    private var debugDrawable: DebugDrawable? = null

    /**
     * Children outside the extended viewport are not drawn at all, and false is reported for them.
     */
    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        return if(child != null && isInViewport(child)) {
            super.drawChild(canvas, child, drawingTime)
        } else {
            false
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so all three
     * factories produce that type.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    /**
     * Passing true to addViewInLayout suppresses a layout request for each view, so a single
     * requestLayout covers the whole batch.
     */
    fun addViews(views: List<View>) {
        for(view in views) {
            val params = view.layoutParams ?: generateDefaultLayoutParams()
            addViewInLayout(view, -1, params, true)
        }
        requestLayout()
    }

    /**
     * Each child is placed at paddingStart with the full inner width, and its top margin is added
     * before it and its bottom margin after it. Horizontal margins are not applied.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var top = paddingTop
        val maxWidth = measuredWidth - paddingStart - paddingEnd
        for(child in children) {
            if (child.visibility != View.GONE) {
                val params = child.layoutParams as MarginLayoutParams
                val mTop = top + params.topMargin
                child.layout(
                    paddingStart,
                    mTop,
                    paddingStart + maxWidth,
                    mTop + child.measuredHeight
                )
                top = mTop + child.measuredHeight + params.bottomMargin
            }
        }
        top += paddingBottom
        // Visibility is recomputed only after the positions are set, because isInViewport reads
        // the child tops and heights that layout just assigned.
        scrollToFocusedView(focusedChild, findFocus())
        updateChildVisibility()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, with 10 pixels of padding at top and bottom and two 100-pixel children with
        // 5-pixel vertical margins, contentHeight is 20 + 110 + 110 = 240.
        contentHeight = paddingTop + paddingBottom
        val childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        // An UNSPECIFIED height lets each child choose its own height, since the content is
        // allowed to grow beyond the viewport.
        val childHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(
                    measuredHeight,
                    MeasureSpec.UNSPECIFIED
                )
        for (child in children) {
            if (child.visibility != GONE) {
                val params =
                        child.layoutParams as MarginLayoutParams
                child.measure(
                        getChildMeasureSpec(
                                childWidthMeasureSpec,
                                paddingLeft + paddingRight,
                                params.width
                        ), getChildMeasureSpec(
                        childHeightMeasureSpec,
                        paddingTop + paddingBottom,
                        params.height
                )
                )
                contentHeight = contentHeight + child.measuredHeight + params.topMargin + params.bottomMargin
            }
        }
        contentWidth = measuredWidth
        viewportHeight = measuredHeight
        debugDrawable?.setContentHeight(contentHeight)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Moving the scroll position shifts the extended window, so every child's visibility is
        // re-evaluated.
        debugDrawable?.setScrollOffset(t)
        updateChildVisibility()
    }

    /**
     * Only toggles between VISIBLE and INVISIBLE, and GONE children are left untouched. This keeps
     * them out of both the window check and the layout sums.
     */
    private fun updateChildVisibility() {
        for (i in children) {
            if (i.visibility != GONE) {
                if (isInViewport(i)) {
                    i.visibility = VISIBLE
                } else {
                    i.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * Sums the top offsets up to this view, giving a position in content coordinates for any
     * descendant.
     */
    private fun View.absoluteTop(): Int {
        return if(this.parent == this@LinearScrollView) {
            this.top
        } else {
            this.top + (this.parent as View).absoluteTop()
        }
    }

    protected fun isInViewport(view: View): Boolean {
      val top = view.absoluteTop()
      val bottom = top + view.height
        // With scrollY at 500 and a viewport of 1000, the window runs from -500 up to 2500. A
        // child spanning 1800 to 2200 counts as in range, and one starting at 2600 does not.
        val isInVerticalRange = bottom >= scrollY - viewportHeight && top < scrollY + measuredHeight + viewportHeight
        val isInHorizontalRange = view.right >= 0 && view.left < measuredWidth
        val isInRange = isInVerticalRange && isInHorizontalRange
        // Only direct children are marked on the debug map, red when they are in range and blue
        // when they are not.
        if(debugDrawable != null && view.parent == this) {
            debugDrawable?.markView(view, if(isInRange) Color.RED else Color.BLUE)
        }
        return isInRange
    }

    fun enableDebugDrawable() {
        // View.setForeground is only available from API 23, so on earlier versions the debug map
        // stays disabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            debugDrawable = DebugDrawable().apply {
                foreground = this
            }
        }
    }

    fun setViews(views: List<View>) {
        // Removing the views inside layout avoids a separate layout pass, because addViews
        // requests one layout afterwards.
        removeAllViewsInLayout()
        addViews(views)
    }
}
