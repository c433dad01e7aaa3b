/*
 * Extension helpers for views: ripple foregrounds, fade and slide animations through the view's
 * property animator, corner rounding by outline clipping, rect and lifecycle lookups, ancestor
 * searches and keyboard control. Each function works on its receiver alone and shares no state
 * with the others. The animation helpers set the start value themselves and cancel any running
 * property animation, so a new call replaces an old one.
 */
package app.ui.style

import android.animation.Animator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.annotation.ColorRes
import com.bloomberg.btva.R
import app.extensions.resolveColorWithOpacity
import app.tabs.MultiItemView
import tv.accedo.one.dynamicui.components.page.OnePageView

fun View.setRippleColor(@ColorRes colorRes: Int, opacity: Float = 0.4f) {
    // The ripple color is applied only on API 23 and later; on older versions the call does
    // nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Only a ripple drawable is used as foreground; anything else clears it
        val background = ContextCompat.getDrawable(context, R.drawable.view_foreground_ripple) as? RippleDrawable
        background?.setColor(ColorStateList.valueOf(resolveColorWithOpacity(colorRes, opacity)))
        foreground = background
    }
}

fun View.fadeOut(startDelay: Long = 0L, duration: Long = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()) {
    val view = this
    // Forcing the view visible and opaque first makes the fade start from full alpha, even if the
    // view was hidden.
    visibility = View.VISIBLE
    alpha = 1f
    val animator = animate()
    animator.run {
        cancel()
        this.startDelay = startDelay
        this.duration = duration
        // The view ends up GONE whether the fade finishes or is cancelled, and the listener then
        // removes itself from the shared animator.
        setListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                view.visibility = View.GONE
                animator.setListener(null)
            }

            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                animator.setListener(null)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        alpha(0f)
        return@run this
    }
}

fun View.fadeIn(startDelay: Long = 0L, duration: Long = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()) {
    visibility = View.VISIBLE
    alpha = 0f
    animate().run {
        // Clearing the listener before cancel stops a pending fadeOut listener from setting the
        // view to GONE when its animation is cancelled here.
        setListener(null)
        cancel()
        this.startDelay = startDelay
        this.duration = duration
        alpha(1f)
        return@run this
    }
}

fun View.setCornerRadius(radius: Int) {
    if (radius > 0) {
        val cornerDrawableFactory: (Int) -> GradientDrawable = { colorValue ->
            val drawable = GradientDrawable()
            drawable.cornerRadius = radius.toFloat()
            drawable.setColor(ColorStateList.valueOf(colorValue))
            drawable
        }
        val backgroundDrawable = background
        // An existing GradientDrawable keeps its fill and only gains the radius. A ColorDrawable
        // keeps its color. Any other background is replaced by a transparent rounded shape.
        if (backgroundDrawable is GradientDrawable) {
            backgroundDrawable.cornerRadius = radius.toFloat()
        } else {
            background = cornerDrawableFactory(if (backgroundDrawable is ColorDrawable) backgroundDrawable.color else Color.TRANSPARENT)
        }
        // The default outline comes from the background shape, so clipping to it rounds the drawn
        // content as well.
        clipToOutline = true
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
}

fun View.setRoundedOutline(radius: Int) {
    if (radius > 0) {
        // The outline is computed from the view's current size whenever it is requested, so it
        // follows resizes; the background is left untouched.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = true
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
}

/**
 * Returns null when neither this view nor any ancestor has a lifecycle owner set.
 */
fun View.getLifecycleScope(): LifecycleCoroutineScope? {
    return findViewTreeLifecycleOwner()?.let { it.lifecycleScope }
}

val View.drawingRect: Rect
    get() = Rect().also { getDrawingRect(it) }

val View.globalRect: Rect
    get() = Rect().also { getGlobalVisibleRect(it) }

/**
 * Screen position plus current size; a 50x30 view at (100,200) gives Rect(100,200,150,230).
 */
fun View.getScreenRect(): Rect {
    val xy = IntArray(2).also { getLocationOnScreen(it) }
    val x = xy[0]
    val y = xy[1]
    return Rect(x, y, x + width, y + height)
}

/**
 * Walks up until the parent is a MultiItemView or OnePageView and returns that parent's direct
 * child. Returns null if the top is reached first.
 */
tailrec fun ViewGroup.findNonPageParent(): ViewGroup? =
    when (parent) {
        is MultiItemView -> this
        is OnePageView -> this
        else -> (parent as? ViewGroup)?.findNonPageParent()
    }

/**
 * Same walk, but stops only at a OnePageView.
 */
tailrec fun ViewGroup.findPageContainer(): ViewGroup? =
    when (parent) {
        is OnePageView -> this
        else -> (parent as? ViewGroup)?.findPageContainer()
    }

/**
 * Both helpers return null when the input method service is unavailable; otherwise they return its
 * result.
 */
fun View.hideKeyboard(): Boolean? = ContextCompat.getSystemService(context, InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)

fun View.showKeyboard(): Boolean? = ContextCompat.getSystemService(context, InputMethodManager::class.java)?.showSoftInput(this, 0)

fun TextView.applyTextAppearance(appearance: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(appearance)
    } else {
        setTextAppearance(context, appearance)
    }
    // The line spacing multiplier is read from the same style (default 1) and applied while
    // keeping the current extra spacing.
    val attrs = intArrayOf(android.R.attr.lineSpacingMultiplier)
    val array = context.obtainStyledAttributes(appearance, attrs)
    val lspx = array.getFloat(0, 1f)
    setLineSpacing(lineSpacingExtra, lspx)
    array.recycle()
}

fun View.animateTranslationY(
    fromY: Float,
    toY: Float,
    duration: Long = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong(),
    interpolator: Interpolator = DecelerateInterpolator(),
) {
    // Jumping to fromY first means the slide always starts there.
    translationY = fromY
    animate().run {
        cancel()
        this.interpolator = interpolator
        this.duration = duration
        translationY(toY)
    }
}
