/*
 * Requires layout data from implementers: margins, relative sizes and a Float weight.
 */
package tv.accedo.one.core.model.components

interface Positionable {
    val margins: Margins
    val relativeSizes: RelativeSizes
    val weight: Float
}
