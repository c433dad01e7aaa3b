package app.extensions

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import blurhash.BlurhashDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * Runs the callback once, on the first layout pass where the view has a nonzero width or height,
 * then unregisters itself.
 */
inline fun <reified T : View> T.whenLaidOut(crossinline callback: (T) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 || measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(this@whenLaidOut)
            }
        }
    })
}

inline fun <reified T : View> View.findAncestorView(): T? {
    return this.findAncestorOrSelf(T::class.java)
}

fun <T : View> View.findAncestorOrSelf(clazz: Class<T>): T? =
        when {
            // This is an exact class match, unlike findDescendantOfType, so a subclass of the
            // requested type is passed over and the search continues upward.
            this::class.java == clazz -> this as T
            parent is ViewGroup -> (parent as ViewGroup).findAncestorOrSelf(clazz)
            else -> null
        }

fun View.findDescendant(predicate: (View) -> Boolean): View? {
    when {
        // Depth-first in child order, testing the view itself before its children, so the first
        // match found is the one returned.
        predicate(this) -> return this
        this is ViewGroup -> {
            repeat(childCount) {
                val view = getChildAt(it).findDescendant(predicate)
                if (view != null) {
                    return view
                }
            }
        }
    }

    return null
}

inline fun <reified T : View> View.findDescendantView(): T? {
    return this.findDescendantOfType(T::class.java)
}

fun <T : View> View.findDescendantOfType(clazz: Class<T>): T? =
        when {
            clazz.isInstance(this) -> this as T
            this is ViewGroup -> {
                var view: T? = null
                repeat(childCount) {
                    view = getChildAt(it).findDescendantOfType(clazz)
                    if (view != null) {
                        return view
                    }
                }
                null
            }
            else -> null
        }

/**
 * Will return two commonly used values for placeholders.
 * First approach is to try the blurhash method to get placeholder with relatively similar colors as the content.
 * If no blurhash is given we return the default placeholder color.
 */
suspend fun View.getPlaceholderDrawable(blurhash: String? = null): Drawable = withContext(Dispatchers.Default) {
    if (blurhash.isNullOrBlank()) {
        // A null or blank blurhash both fall back to the flat theme colour.
        ColorDrawable(ThemeBindings.bindingContext.getColorFromKeyPath("theme.color.pageSecondaryBackground"))
    } else {
        val decodeDimension = if (measuredHeight > 0 && measuredWidth > 0) {
            // Use the target's aspect ratio to decide on which dimension (height/width) to decode the blurhash
            val largestDimension = max(measuredHeight, measuredWidth)
            val smallestDimension = min(measuredHeight, measuredWidth)
            // For a 1920x1080 view this gives 1080 / 1920 * 10 = 5.625, rounded to 6, so the
            // decode is 10x6. The floor of 1 keeps very thin views from decoding a zero dimension.
            val smallestBlurhashDimension = smallestDimension.toFloat() / largestDimension * 10
            // Scale to get relative blurhash dimensions
            max(smallestBlurhashDimension.roundToInt(), 1)
        } else {
            // An unmeasured view decodes at 10x10.
            10
        }

        // A square view gets a ratio of 1, so both sides come out as 10.
        val widthDecodeDimension = if (measuredWidth > measuredHeight) 10 else decodeDimension
        val heightDecodeDimension = if (measuredHeight > measuredWidth) 10 else decodeDimension
        val bitmap = BlurhashDecoder.decode(blurhash, widthDecodeDimension, heightDecodeDimension)
        BitmapDrawable(resources, bitmap)
    }
}

/**
 * Clear the focus from the root view.
 * This will make sure that *any* element will get focused after the new focus gets selected.
 */
fun View.clearFocusFromRoot() {
    (rootView as ViewGroup).apply {
        val descendantFocusability = descendantFocusability
        // Descendants are blocked while focus is cleared so that focus is not handed straight back
        // to a child. The saved value is restored afterwards.
        this.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        clearFocus()
        this.descendantFocusability = descendantFocusability
    }
}

fun View.setPaddingTop(padding: Int): View {
    setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    return this
}

fun TextView.fadeInText(string: String, duration: Long = 250) {
    // Alpha is zeroed before the text changes so the new text never shows at full opacity before
    // the fade.
    alpha = 0f
    text = string
    animate().setDuration(duration).alpha(1f)
}
