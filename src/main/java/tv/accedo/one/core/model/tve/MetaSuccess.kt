/*
 * Serializable Meta variant with the serial name success, wrapping an AuthResponse under the auth
 * property.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.components.AuthResponse

@Serializable
@SerialName("success")
data class MetaSuccess(
    val auth: AuthResponse
): Meta()
