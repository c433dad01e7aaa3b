/*
 * Serializable pairing of a token with a device ID, both optional when decoded.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.Serializable

@Serializable
data class UserToken(
    val token: String = "",
    val deviceId: String = "",
)
