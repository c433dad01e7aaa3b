package app.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.RotateDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import tv.accedo.one.core.databinding.globalBindingContext
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The colour of a theme attribute. A colour of the same name sent by the server theme wins; then
 * the activity theme's value; then a colour resource of the same name; white when none exists.
 */
@ColorInt
fun Context.getAttrColor(@AttrRes attr: Int): Int {
    val name = resources.getResourceEntryName(attr)
    globalBindingContext.colorResources[name]?.let { return it }
    val value = TypedValue()
    if (theme.resolveAttribute(attr, value, true)) {
        return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
    }
    val colorId = resources.getIdentifier(name, "color", packageName)
    return if (colorId != 0) ContextCompat.getColor(this, colorId) else Color.WHITE
}

/** [Context.getAttrColor] of this view's context. */
@ColorInt
fun View.getAttrColor(@AttrRes attr: Int): Int = context.getAttrColor(attr)

/**
 * [getAttrColor] with its alpha scaled by [alpha], e.g. an opaque colour at 0.2 becomes 20 %
 * opaque.
 */
@ColorInt
fun View.getAttrColorWithAlpha(@AttrRes attr: Int, @FloatRange(from = 0.0, to = 1.0) alpha: Float): Int {
    val color = getAttrColor(attr)
    return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha).roundToInt())
}

/**
 * Makes this progress bar the app's loading spinner: indeterminate, drawn with the drawable named
 * "loading_spinner" (rotating) when the app has one, otherwise the platform spinner. Tints set
 * before are kept.
 */
fun ProgressBar.applySpinnerStyle() {
    isIndeterminate = true
    context.getDrawableByName("loading_spinner")?.let { spinner ->
        indeterminateDrawable = RotateDrawable().apply { drawable = spinner }
    }
}

/**
 * The spinner style of [applySpinnerStyle], centred in its parent when no layout params are set
 * yet.
 */
fun ProgressBar.applyDefaultStyle() {
    applySpinnerStyle()
    if (layoutParams == null) {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER,
        )
    }
}

private val isoLanguages: Set<String> by lazy {
    Locale.getISOLanguages().toSet() +
        Locale.getAvailableLocales().mapNotNull { runCatching { it.isO3Language }.getOrNull() }.filter { it.isNotEmpty() }
}

/**
 * True when this string is a language tag with a known ISO 639 language, such as "en", "pt-BR" or
 * "deu"; labels like "English" or "Director's commentary" are not.
 */
fun String.isLocaleTag(): Boolean {
    if (isBlank() || contains(' ')) return false
    val language = Locale.forLanguageTag(this).language
    return language.isNotEmpty() && language != "und" && language.lowercase(Locale.ROOT) in isoLanguages
}
