package app.oneimage

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import app.extensions.parseColorOrZero
import com.bumptech.glide.Glide
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.ImageGradient

/**
 * Loads [url] into this image view through Glide (the app's Glide module adds the image CDN's
 * client), showing [placeholder] until the image arrives and when it fails. The [gradients] are
 * drawn over the image as the view's foreground: each fades its colour out over its size, a
 * fraction (0..1) of the view from the side it starts at.
 */
fun ImageView.loadImage(url: String?, gradients: List<ImageGradient>, placeholder: Drawable? = null) {
    foreground = gradients.takeIf { it.isNotEmpty() }?.let { list ->
        LayerDrawable(list.map { it.toDrawable() }.toTypedArray())
    }
    if (url.isNullOrBlank()) {
        Glide.with(this).clear(this)
        setImageDrawable(placeholder)
        return
    }
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(placeholder)
        .into(this)
}

private fun ImageGradient.toDrawable(): Drawable {
    // The colour may be a theme token, which is resolved first.
    val startColor = (if (color.contains("{{")) ThemeBindings.resolve(color) else color).parseColorOrZero()
    val endColor = ColorUtils.setAlphaComponent(startColor, 0)
    val fraction = size.coerceIn(0f, 1f).takeIf { it > 0f } ?: 1f
    // The colour is solid at the start edge and fades out at "fraction" of the view.
    val colors = intArrayOf(startColor, endColor, Color.TRANSPARENT)
    val orientation = when (direction) {
        GradientDirection.DOWN -> GradientDrawable.Orientation.TOP_BOTTOM
        GradientDirection.UP -> GradientDrawable.Orientation.BOTTOM_TOP
        GradientDirection.LEFT -> GradientDrawable.Orientation.RIGHT_LEFT
        GradientDirection.RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
    }
    return GradientDrawable(orientation, colors).apply {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            setColors(colors, floatArrayOf(0f, fraction, 1f))
        }
    }
}
