/*
 * The four directions a gradient can run.
 */
package tv.accedo.one.core.model.components

enum class GradientDirection {
    UP,
    DOWN,
    LEFT,
    RIGHT,
}
