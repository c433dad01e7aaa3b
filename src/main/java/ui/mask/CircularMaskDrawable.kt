package ui.mask

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class CircularMaskDrawable(
    private val drawable: Drawable,
    private val maskDiameter: Float,
) : Drawable() {

    /**
     * The circle sits at the origin until onBoundsChange recenters it, so drawing before bounds
     * are set clips around the top-left corner.
     */
    private val clipPath = Path().apply {
        addCircle(0F, 0F, maskDiameter / 2F, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Clips before delegating, so the wrapped drawable shows only inside the circle. Without
        // save and restore, the clip would stay on the canvas, so the canvas state is restored after.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun getOpacity(): Int {
        return Drawable.resolveOpacity(drawable.opacity, PixelFormat.TRANSLUCENT)
    }

    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        drawable.bounds = bounds

        // Rebuild the circle around the new center instead of shifting the previous one.
        clipPath.reset()
        clipPath.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), maskDiameter / 2F, Path.Direction.CW)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }
}
