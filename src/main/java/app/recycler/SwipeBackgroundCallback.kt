/*
 * Handles swipes on RecyclerView items, with dragging turned off, and paints a colored strip and
 * an icon behind an item as it slides. onSwiped sends a finished swipe to the left or right
 * listener. getMovementFlags lets a view holder that implements SwipeEnabledCheck turn swiping
 * off. onChildDraw paints what the swipe uncovers, then calls the base class to draw the item.
 * Colors, icons and listeners are all optional, and any of them left null is skipped.
 */
package app.recycler

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.ColorInt

/**
 * Drag flags of 0 mean items can never be dragged; swipes go both ways by default.
 */
class SwipeBackgroundCallback(swipeDirs: Int = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) : ItemTouchHelper.SimpleCallback(
	0,
	swipeDirs
) {
	/**
	 * Used while dX is zero or positive and fills the strip from the item's left edge; when null,
	 * no strip is drawn.
	 */
	@ColorInt
	var rightBackgroundColor: Int? = null

	/**
	 * Used while dX is negative and fills the strip inward from the item's right edge.
	 */
	@ColorInt
	var leftBackgroundColor: Int? = null

	var rightIcon: Drawable? = null
	var leftIcon: Drawable? = null

	var rightSwipeListener: ((RecyclerView.ViewHolder) -> Unit)? = null
	var leftSwipeListener: ((RecyclerView.ViewHolder) -> Unit)? = null

	/**
	 * CLEAR mode makes drawRect erase pixels to transparent instead of painting them.
	 */
	private val paint = Paint().apply {
		xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
	}

	/**
	 * One drawable shared by both directions and given a new color and bounds on each frame.
	 */
	private val background = ColorDrawable()

	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		// Only LEFT selects the left listener, and every other direction selects the right one.
		if (direction == ItemTouchHelper.LEFT) {
			// This elvis returns from onSwiped, so invoke runs only on a listener that is set.
			leftSwipeListener ?: return
		} else {
			rightSwipeListener ?: return
		}.invoke(viewHolder)
	}

	/**
	 * A holder that reports false gets 0, which blocks swiping; holders without the interface keep
	 * the base flags.
	 */
	override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = (viewHolder as? SwipeEnabledCheck)?.run {
		if (isSwipeEnabled()) {
			super.getMovementFlags(recyclerView, viewHolder)
		} else {
			0
		}
	} ?: super.getMovementFlags(recyclerView, viewHolder)

	private fun drawRect(canvas: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
		canvas ?: return
		canvas.drawRect(left, top, right, bottom, paint)
	}

	override fun onChildDraw(
		canvas: Canvas,
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		dX: Float,
		dY: Float,
		actionState: Int,
		isCurrentlyActive: Boolean
	) {
		val itemView = viewHolder.itemView

		// When the item is at rest and not touched, no background or icon is drawn.
		if (dX == 0f && !isCurrentlyActive) {
			drawRect(
				canvas = canvas,
				top = itemView.top.toFloat(),
				left = dX + itemView.right,
				right = itemView.right.toFloat(),
				bottom = itemView.bottom.toFloat()
			)

			super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, false)

			return
		}

		if (dX < 0) {
			leftBackgroundColor?.let {
				background.setColor(it)
				// The strip grows with the swipe: right 1080 and dX -200 give 880 to 1080.
				background.setBounds((itemView.right + dX).toInt(), itemView.top, itemView.right, itemView.bottom)
				background.draw(canvas)
			}

			leftIcon?.let { leftIcon ->
				val marginAvailableVertical = (itemView.height - leftIcon.intrinsicHeight) / 2

				// The icon is inset from the edge by its vertical centering margin; a 96px item
				// with a 48px icon spans right-72 to right-24.
				val iconLeft = itemView.right - marginAvailableVertical - leftIcon.intrinsicWidth
				val iconTop = itemView.top + marginAvailableVertical
				val iconRight = itemView.right - marginAvailableVertical
				val iconBottom = iconTop + leftIcon.intrinsicHeight

				leftIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
				leftIcon.draw(canvas)
			}
		} else {
			rightBackgroundColor?.let {
				background.setColor(it)
				// Mirrors the left case, from the left edge to left + dX.
				background.setBounds(itemView.left, itemView.top, (itemView.left + dX).toInt(), itemView.bottom)
				background.draw(canvas)
			}

			rightIcon?.let { rightIcon ->
				val marginAvailableVertical = (itemView.height - rightIcon.intrinsicHeight) / 2

				val iconLeft = itemView.left + marginAvailableVertical
				val iconTop = itemView.top + marginAvailableVertical
				val iconRight = itemView.left + marginAvailableVertical + rightIcon.intrinsicWidth
				val iconBottom = iconTop + rightIcon.intrinsicHeight

				rightIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
				rightIcon.draw(canvas)
			}
		}

		// Called last, so the item is drawn over the painted strip.
		super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
	}

	/**
	 * Lets a view holder turn swiping off at runtime through getMovementFlags.
	 */
	interface SwipeEnabledCheck {
		fun isSwipeEnabled(): Boolean
	}
}
