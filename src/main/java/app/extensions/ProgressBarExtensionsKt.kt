/*
 * Makes the bar indeterminate with a rotating "loading_spinner" drawable, multiplied by tintColor
 * when one is given. If no drawable is found, the drawable is set to null.
 */
package app.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.RotateDrawable
import android.widget.ProgressBar

fun ProgressBar.setIndeterminateTint(tintColor: Int? = null) {
    isIndeterminate = true
    indeterminateDrawable = context.getDrawableByName("loading_spinner")?.let {
        if (tintColor != null) {
            it.setTint(tintColor)
            it.setTintMode(PorterDuff.Mode.MULTIPLY)
        }
        RotateDrawable().apply { drawable = it }
    }
}
