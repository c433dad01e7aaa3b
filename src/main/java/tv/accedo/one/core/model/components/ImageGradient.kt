/*
 * Gradient over an image, given as a direction, a color string and a float size.
 */
package tv.accedo.one.core.model.components

data class ImageGradient(
    val direction: GradientDirection,
    val color: String,
    val size: Float,
)
