/*
 * Serializable navigation bar settings; missing fields fall back to their defaults.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class NavigationBar(
    val style: NavigationBarStyle = NavigationBarStyle()
) {
    /**
     * Background is a plain string that defaults to OPAQUE.
     */
    @Serializable
    data class NavigationBarStyle(
        val background: String = "OPAQUE"
    )
}
