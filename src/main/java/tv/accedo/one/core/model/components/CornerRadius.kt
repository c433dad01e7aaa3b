/*
 * Named corner radius sizes, each holding an integer radius value.
 */
package tv.accedo.one.core.model.components

enum class CornerRadius(val value: Int) {
    NONE(0),
    SMALL(5),
    MEDIUM(15),
    LARGE(25)
}
