/*
 * Serializable pair of operating system and manufacturer strings, each empty when absent.
 */
package tv.accedo.one.core.model.secondscreenlogin

@kotlinx.serialization.Serializable
data class PrimaryDeviceInfo(
    val operatingSystem: String = "",
    val manufacturer: String = "",
)
