package tv.accedo.one.core.plugins.interfaces

/**
 * Holds a reference to the current [ConsentManagementPlugin.ConsentState]
 */
interface ConsentStateHolder {
    /**
     * Null when no consent state is held.
     */
    var consentState: ConsentManagementPlugin.ConsentState?
}
