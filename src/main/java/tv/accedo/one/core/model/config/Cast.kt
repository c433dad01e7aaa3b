/*
 * Cast settings decoded from config; every field has a default, so absent keys decode to a
 * disabled cast with empty identifiers.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Cast(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: Properties = Properties(),
) {
    /**
     * Nested properties also default individually, so a partial object still decodes.
     */
    @Serializable
    data class Properties(
        val appId: String = "",
        val channel: String = "",
        val orgHash: String = "",
        val apiHash: String = "",
        val introductionOverlayEnabled: Boolean = false,
    )
}
