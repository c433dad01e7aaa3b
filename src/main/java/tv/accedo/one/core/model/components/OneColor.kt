/*
 * Keeps a color as a string; the Int constructor converts through colorToHex first.
 */
package tv.accedo.one.core.model.components

import androidx.annotation.ColorInt
import app.extensions.colorToHex

data class OneColor(val colorValue: String) {
    constructor(@ColorInt colorValue: Int) : this(colorValue.colorToHex())
}
