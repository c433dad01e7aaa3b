/*
 * Requires implementers to expose a string id and an optional visibility Condition.
 */
package tv.accedo.one.core.model.components

interface OneComponent {
    val id: String
    val visibility: Condition?
}
