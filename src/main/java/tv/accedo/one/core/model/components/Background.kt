package tv.accedo.one.core.model.components

/**
 * Base background type
 */
interface Background {
    /**
     * Every background must reduce to a single OneColor for callers.
     */
    val oneColor: OneColor
}
