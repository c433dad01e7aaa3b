/*
 * Holds an authentication result for kotlinx.serialization; every field has a default, so a
 * response missing keys still decodes, giving empty strings, a blank principal and prompt false.
 */
package tv.accedo.one.core.model.components

import kotlinx.serialization.Serializable
import tv.accedo.one.core.model.tve.Mvpd

@Serializable
data class AuthResponse(
    val token: String = "",
    val refreshToken: String = "",
    val expiration: String = "",
    val principal: Principal = Principal(),
    val preferences: Preferences = Preferences()
) {
    /**
     * The mvpd stays null when the response omits it.
     */
    @Serializable
    data class Principal(
        val userId: String = "",
        val mvpd: Mvpd? = null
    )

    @Serializable
    data class Preferences(
        val prompt: Boolean = false
    )
}
