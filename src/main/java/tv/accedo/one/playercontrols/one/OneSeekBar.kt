/*
 * Seek bar that paints cue-point markers over its track and recolours its thumb for live playback.
 * Callers supply a duration and cue-point positions in the same unit, and onDraw places each
 * marker at a proportional x offset. Markers are drawn only while the duration is positive and the
 * list is non-empty. setCuePoints and setDuration schedule a redraw, while setCurrentlyLive
 * retints the thumb at once.
 */
package tv.accedo.one.playercontrols.one

import com.bloomberg.btva.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.AppCompatSeekBar
import app.extensions.resolveColor

internal class OneSeekBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = android.R.attr.seekBarStyle,
) : AppCompatSeekBar(context, attributeSet, defStyle) {

    private var duration = 0
    private var currentlyLive = false

    /**
     * Positions share the unit of duration; changing this list directly schedules no redraw,
     * unlike setCuePoints.
     */
    val cuePoints = mutableListOf<Int>()

    private val thumbDrawable: Drawable? =
        ResourcesCompat.getDrawable(resources, R.drawable.cue_point_marker, null)
    /**
     * One Rect is reused for every marker on every draw instead of being allocated inside onDraw.
     */
    private val thumbBounds = Rect()

    private val defaultTint = resolveColor(R.color.seek_bar_thumb)
    private val liveTint = resolveColor(R.color.seek_bar_thumb_live)

    /**
     * currentlyLive is still false at construction, so the thumb always starts with the default
     * tint; the marker drawable is tinted once here.
     */
    init {
        thumb.setTint(
            if (!currentlyLive) {
                defaultTint
            } else {
                liveTint
            }
        )
        thumbDrawable?.setTint(resolveColor(R.color.cue_point_marker))
    }

    // Toggling the enabled state drops any drag that is still in progress
    fun resetInputState() {
        // cancelDragAndDrop exists only from API 24, so older devices just cancel pending input
        // events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) cancelDragAndDrop()
        cancelPendingInputEvents()
        isEnabled = false
        isEnabled = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (duration > 0 && cuePoints.isNotEmpty()) {
            val viewWidth = measuredWidth - paddingLeft - paddingRight
            val viewHeight = measuredHeight - paddingTop - paddingBottom
            thumbDrawable?.let { thumb ->
                thumbBounds.left = 0
                thumbBounds.top = 0
                thumbBounds.right = thumb.intrinsicWidth
                thumbBounds.bottom = thumb.intrinsicHeight
                cuePoints.forEach {
                    // The multiplication runs in Long so large widths times positions cannot
                    // overflow Int. Example: width 1040 with 20 padding each side gives viewWidth
                    // 1000; cue 30000 of duration 120000 gives 250, plus 20 makes x 270, the
                    // marker's left edge.
                    val x = (viewWidth.toLong() * it / duration).toInt() + paddingLeft
                    thumbBounds.left = x
                    thumbBounds.right = x + thumb.intrinsicWidth
                    // Centres the marker on half the padded height, measured from the view's top
                    // edge.
                    thumbBounds.top = (viewHeight / 2) - (thumb.intrinsicHeight / 2)
                    thumbBounds.bottom = (viewHeight / 2) + (thumb.intrinsicHeight / 2)
                    thumb.bounds = thumbBounds
                    thumb.draw(canvas)
                }
            }
        }
    }

    fun setCuePoints(cuePoints: List<Int>) {
        this.cuePoints.clear()
        this.cuePoints.addAll(cuePoints)
        postInvalidate()
    }

    fun setCurrentlyLive(currentlyLive: Boolean) {
        this.currentlyLive = currentlyLive
        this.thumb.setTint(
            if (!currentlyLive) {
                defaultTint
            } else {
                liveTint
            }
        )
    }

    fun setDuration(duration: Int) {
        // Repeating the same duration skips the redraw.
        if (this.duration != duration) {
            this.duration = duration
            postInvalidate()
        }
    }
}
