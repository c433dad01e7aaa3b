package app.progress

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.extensions.dpToPx

/**
 * Drawable that draws a circular progress bar.
 *
 * The colour. size, shape and progress of the drawable is controlled in code.
 */
class RingProgressDrawable(val context: Context) : Drawable() {
    /** Drawable shown in the middle of the progress ring. */
    var centerIcon: Drawable? = null
        set(value) {
            field = value
            // The icon is tinted only when it is assigned. A later setColors() does not retint it.
            value?.setTint(progressPaint.color)
            invalidateSelf()
        }

    /** Fraction the width of the ring is of its total size. */
    var trackFraction = 0.2f
        set(value) {
            field = value.coerceIn(0f, 1f)
            // trackFraction only sizes the centre icon box. Stroke width comes from setRingSize().
            updateRingBounds()
            invalidateSelf()
        }

    /** Fraction of the ring representing progress. 0.75f represents 75% progress. */
    var progressFraction = 0.0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            // Sweep is cached for draw(): 0.75 × 360 gives 270 degrees clockwise from the top.
            progressSweep = field * sweepAngle
            invalidateSelf()
        }

    /** Radius of the ring in pixels */
    private var ringRadiusPx: Int = 0

    /** Angle in degrees that the progress is from the start angle (clockwise). */
    private var progressSweep: Float = 0f

    /**
     * One shared state whose newDrawable() returns this instance. Every copy is the same object,
     * so changes show everywhere it is used.
     */
    private val constantState = ProgressConstantState()
    private val backgroundPaint: Paint = Paint()
    private val progressPaint: Paint = Paint()
    private val ringBounds: RectF = RectF()
    private val insetBounds: Rect = Rect()

    /** Start angle in degrees. Increases in a clockwise rotation direction. */
    private val startAngle = -90f
    // Full 360 degree ring, change to lower value to create partial ring
    private val sweepAngle = 360f

    /**
     * This block must stay below the paint and bounds fields, because setRingSize() and
     * setColors() use them.
     */
    init {
        setRingSize()
        setColors()

        backgroundPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.SQUARE
            isAntiAlias = true
        }

        progressPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.SQUARE
            isAntiAlias = true
        }
    }

    override fun getConstantState(): ProgressConstantState {
        return constantState
    }

    fun updateRingBounds() {
        ringBounds.apply {
            // The ring keeps a fixed radius centred in bounds and does not scale with them. With
            // 100×100 bounds and a 30 px radius, it spans 20..80.
            left = bounds.centerX() - ringRadiusPx.toFloat()
            top = bounds.centerY() - ringRadiusPx.toFloat()
            right = bounds.centerX() + ringRadiusPx.toFloat()
            bottom = bounds.centerY() + ringRadiusPx.toFloat()
        }

        // The insetBounds are the bounds of the icon drawable. Its bounds are inset from the
        // ring's bounds.
        val insetWidth = ((ringBounds.right - ringBounds.left) * (1f - trackFraction)) / 2
        // The icon box is the diameter × (1 − trackFraction). A 30 px radius at 0.2 gives
        // half-width 24, so the box is 48 px.
        insetBounds.apply {
            left = (bounds.centerX() - insetWidth).toInt()
            top = (bounds.centerY() - insetWidth).toInt()
            right = (bounds.centerX() + insetWidth).toInt()
            bottom = (bounds.centerY() + insetWidth).toInt()
        }
    }

    /**
     * Draw the progress drawable to the canvas.
     * Draws the ring, the progress on the ring and the centre drawable if provided.
     *
     * @param canvas The canvas to draw into
     */
    override fun draw(canvas: Canvas) {
        // Draw background
        canvas.drawArc(ringBounds, startAngle, sweepAngle, false, backgroundPaint)
        // Draw progress
        canvas.drawArc(ringBounds, startAngle, progressSweep, false, progressPaint)
        // Draw icon
        centerIcon?.apply {
            // The icon is re-positioned on every draw, so its own bounds are always overwritten.
            bounds = insetBounds
            draw(canvas)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // The track defaults to transparent and alpha can be lowered, so the drawable is never
        // treated as opaque.
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Sets the colours of the ring.
     *
     * @param progressColor Colour used for the progress ring
     * @param backgroundColor Colour used for the track of the ring
     * @return The drawable with the updated colours
     */
    fun setColors(
        @ColorInt progressColor: Int = Color.WHITE,
        @ColorInt backgroundColor: Int = Color.TRANSPARENT,
    ): RingProgressDrawable {
        backgroundPaint.color = backgroundColor
        progressPaint.color = progressColor
        invalidateSelf()
        return this
    }

    /**
     * Set the size of the ring in dpi.
     * The ring radius is the radius of the circle created at the centre of the ring.
     * The ring stroke width is the width of the ring track.
     *
     * @param ringRadiusDip The radius of the ring in dpi
     * @param strokeWidthDip The width of the ring in dpi
     * @return This instance to allow chaining commands
     */
    fun setRingSize(ringRadiusDip: Float = 10f, strokeWidthDip:  Float = 1.5f): RingProgressDrawable {
        // The radius is to the stroke's centre line. Half the stroke lies outside it, so 10 dp
        // with 1.5 dp reaches 10.75 dp.
        ringRadiusPx = context.dpToPx(ringRadiusDip)
        // Before bounds are set the centre is 0,0. onBoundsChange recomputes this.
        updateRingBounds()
        context.dpToPx(strokeWidthDip).toFloat().also {
            backgroundPaint.strokeWidth = it
            progressPaint.strokeWidth = it
        }
        invalidateSelf()
        return this
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateRingBounds()
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.apply {
            // Paint colour carries alpha, so a later setColors() replaces the alpha set here.
            this.alpha = alpha
        }
        progressPaint.apply {
            this.alpha = alpha
        }
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.apply {
            this.colorFilter = colorFilter
        }
        progressPaint.apply {
            this.colorFilter = colorFilter
        }
        invalidateSelf()
    }

    /**
     * Constant state whose new drawables are this same instance.
     */
    inner class ProgressConstantState : ConstantState() {
        override fun newDrawable(): Drawable {
            return this@RingProgressDrawable
        }

        override fun getChangingConfigurations(): Int {
            // Returning 0 means no configuration change needs a new drawable.
            return 0
        }

        override fun newDrawable(res: Resources?): RingProgressDrawable {
            return this@RingProgressDrawable
        }

        override fun newDrawable(res: Resources?, theme: Resources.Theme?): RingProgressDrawable {
            return this@RingProgressDrawable
        }
    }
}
