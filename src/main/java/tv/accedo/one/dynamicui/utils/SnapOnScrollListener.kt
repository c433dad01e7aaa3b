/*
 * Keeps the last reported snap position and calls the selection callback only when the helper
 * yields a new, valid one. The behavior field decides whether scroll steps or the settle to idle
 * trigger the check, and it may be switched while attached.
 */
package tv.accedo.one.dynamicui.utils

import androidx.recyclerview.widget.RecyclerView
import app.dynamicui.SelectionCallback

/**
 * Reports the position a [SnapPositionHelper] snaps to whenever it changes: on every scroll step
 * ([Behavior.NOTIFY_ON_SCROLL]) or once the scroll has settled ([Behavior.NOTIFY_ON_SCROLL_STATE_IDLE]).
 */
class SnapOnScrollListener(
    private val snapHelper: SnapPositionHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChangeListener: SelectionCallback? = null
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so the first valid snap position is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange()
        }
    }

    private fun maybeNotifySnapPositionChange() {
        val position = snapHelper.getSnapPosition()
        // NO_POSITION is ignored and leaves the stored position as it was. A repeat of the stored
        // position is dropped, so a scroll within one item does not fire again.
        if (position != RecyclerView.NO_POSITION && position != snapPosition) {
            snapPosition = position
            onSnapPositionChangeListener?.onSelected(position)
        }
    }
}
