/*
 * Whether a dimension wraps its content or fills the parent.
 */
package tv.accedo.one.core.model.components

enum class RelativeSize {
    FIT_CONTENT,
    FILL_PARENT
}
