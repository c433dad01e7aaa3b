/*
 * Describes the forced-update setting: whether it is enabled, its key, and the minimum app and OS
 * versions required.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ForceUpdate(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: Properties = Properties()
) {
    /**
     * Fields missing from the input take these defaults.
     */
    @Serializable
    data class Properties(
        val minimumRequiredAppVersion: String = "1.0.0",
        val minimumRequiredOSVersion: Int = 1
    )
}
