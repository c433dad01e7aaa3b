/*
 * Serializable button styling whose shape, one of three values, defaults to PILL when input omits
 * it.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Button(
    val shape: ButtonShape = ButtonShape.PILL,
) {
    enum class ButtonShape {
        PILL,
        ROUNDED,
        SQUARED
    }
}
