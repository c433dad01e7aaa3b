/*
 * Pairs the width and height sizing modes of a component.
 */
package tv.accedo.one.core.model.components

data class RelativeSizes(
    val width: RelativeSize,
    val height: RelativeSize
)
