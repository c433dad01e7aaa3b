/*
 * Adds a clear control and search-field styling to EditText. setupClearButton registers a
 * TextWatcher that puts a cross in the right compound-drawable slot while the text is non-empty,
 * plus a touch listener that empties the field when a touch is released over that slot.
 * styleSearchField sets a rounded background, the text colors, a leading magnifier and an optional
 * trailing microphone. Both write the right slot, so styling after setupClearButton replaces the
 * cross until the next text change.
 */
package app.ui.style

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import com.bloomberg.btva.R
import app.dynamicui.ShapeUtils
import app.dynamicui.ViewFactoryUtils
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity

@SuppressLint("ClickableViewAccessibility")
fun EditText.setupClearButton() {
    val clearDrawable = ViewFactoryUtils.loadIcon(context, "cross_system", resolveColor(R.color.textColor))

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val showClear = s != null && s.isNotEmpty()
            // Indexes 0, 1 and 3 keep the left, top and bottom drawables already set.
            setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                if (showClear) clearDrawable else null,
                compoundDrawables[3]
            )
        }
    }

    addTextChangedListener(textWatcher)

    // Clears the text when a touch ends over the trailing drawable area
    setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP)
            // Example: with width 400 and compoundPaddingRight 48, a release at x 352 or beyond
            // clears the field. setText("") then fires afterTextChanged, which hides the cross.
            // Every other touch returns false, so normal editing continues.
            if (event.x >= width - compoundPaddingRight) {
                setText("")
                return@setOnTouchListener true
            }
        false
    }
}

fun EditText.styleSearchField(showVoiceIcon: Boolean = false) {
    background = ShapeUtils.createShapeDrawable(
        context,
        0,
        60,
        backgroundColor = resolveColor(R.color.editTextBackgroundColor)
    )
    applyTextAppearance(R.style.bodyTextAppearance)
    setHintTextColor(resolveColorWithOpacity(R.color.textColor, 0.7f))
    setTextColor(resolveColor(R.color.textColor))

    val left = ViewFactoryUtils.loadIcon(context, "magnifying_glass_fill", resolveColor(R.color.textColor))
    val right = if (showVoiceIcon) {
        ViewFactoryUtils.loadIcon(context, "microphone_fill", resolveColor(R.color.textColor))
    } else null

    // Replaces whatever left and right drawables were set, including a clear cross.
    setCompoundDrawablesWithIntrinsicBounds(left, compoundDrawables[1], right, compoundDrawables[3])
}
