/*
 * Alignment anchors along one axis: start edge, center or end.
 */
package tv.accedo.one.core.model.components

enum class RelativePosition {
    START,
    CENTER,
    END
}
