/*
 * Component carrying only an id; its visibility condition is always null.
 */
package tv.accedo.one.core.model.components

data class UnimplementedComponent(
    override val id: String
) : OneComponent {
    override var visibility: Condition? = null
        private set
}
