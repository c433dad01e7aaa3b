package app.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources.getDrawable
import androidx.core.graphics.drawable.DrawableCompat
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.S3Config

/**
 * Sets the drawable resource with the specified ID to the ImageView along with a tint.
 *
 * @param drawableRes The ID of the drawable resource to set as the image.
 * @param color The color that will be used to tint the image
 * @return The tinted drawable, null if there is none, or [Unit] if the resource was not found
 *
 */

fun ImageView.setTintedDrawable(
    @DrawableRes drawableRes: Int,
    @ColorInt color: Int
): Any? {
    return try {
        // Mutate first so the colour filter doesn't tint other users of the same drawable
        // resource.
        val mutateImg = getDrawable(context, drawableRes)?.mutate()
        // SRC_IN keeps the drawable's alpha shape and replaces its colours with the given colour.
        mutateImg?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        setImageDrawable(mutateImg)
        mutateImg
    } catch (e: Resources.NotFoundException) {
        Logger.warn("Drawable $drawableRes not found.")
    }
}

fun ImageView.setImageResourceTinted(
    @DrawableRes resId: Int, 
    colorStateList: ColorStateList
) {
    setImageResource(resId)
    // With no resolved drawable there is nothing to tint, and the view is left as set.
    drawable?.let {
        // Wrapping lets the tint list apply through DrawableCompat on every API level.
        val wrappedDrawable = DrawableCompat.wrap(it)
        DrawableCompat.setTintList(wrappedDrawable, colorStateList)
        setImageDrawable(wrappedDrawable)
    }
}

fun ImageView.setTintedImageByName(
    drawableName: String,
    colorStateList: ColorStateList
) {
    val imageResId = context.getDrawableResourceId(drawableName)
    setImageResourceTinted(imageResId, colorStateList)
}

fun ImageView.setCornerRadiusDp(context: Context, radiusDp: Float) {
    setCornerRadius(context.dpToPx(radiusDp))
}

fun ImageView.setCornerRadius(radiusPx: Int) {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    shape.cornerRadius = radiusPx.toFloat()
    background = shape
    // Clips the image content to the rounded background outline; without it only the background
    // has rounded corners.
    clipToOutline = true
}

fun ImageView.setTveOnClickListener(s3Config: S3Config, bindingContext: BindingContext) {
    val url = s3Config.getActionableMvpdUrl(bindingContext.evaluate("{{tve.mvpd.id}}"))
    // An empty URL leaves no click listener, so taps do nothing.
    if (url.isNotEmpty()) {
        setOnClickListener {
            openUrl(this, url, it)
        }
    }
}

private fun openUrl(view: ImageView, url: String, it: View) {
    try {
        val context = view.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Logger.warnThrowable(e)
    }
}
