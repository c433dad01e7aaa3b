/*
 * Four named gutter sizes, from none to large.
 */
package tv.accedo.one.core.model.components

enum class Gutter {
    NONE, SMALL, MEDIUM, LARGE
}
