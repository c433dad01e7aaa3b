/*
 * A Background that also carries the direction of its gradient.
 */
package tv.accedo.one.core.model.components

interface Gradient : Background {
    val direction: GradientDirection
}
