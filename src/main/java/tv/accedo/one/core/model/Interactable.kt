package tv.accedo.one.core.model

/**
 * Items implementing the interface have an [OneAction] which defines what will
 * happen when the user interacts (eg. press/click) with it.
 */
interface Interactable {
    /**
     * May be null, so callers must handle items without an action.
     */
    val action: OneAction?
}
