/*
 * Data implementation of Gradient that holds a direction and a OneColor.
 */
package tv.accedo.one.core.model.components

data class GradientProperty(
    override val direction: GradientDirection,
    override val oneColor: OneColor,
) : Gradient
