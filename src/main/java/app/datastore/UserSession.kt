package app.datastore

import tv.accedo.one.core.model.Entitlements

/**
 * Represents a user
 *
 * @property [userId] The user id
 * @property [token] The access token
 * @property [refreshToken] The refresh token IF supplied
 * @property [expiration] The expiration of the access token
 * @property [entitlements] The entitlements of the user
 */
data class UserSession(
    val userId: String = "",
    val userEmail: String = "",
    val token: String = "",
    val refreshToken: String = "",
    val expiration: Long = 0,
    val favoriteItemIds: List<String> = emptyList(),
    val entitlements: Entitlements = Entitlements(),
    val preferencesPrompt: Boolean = false
) {
    /**
     * Computed once at construction; copy() recomputes it from the new entitlements.
     */
    val hasSubscriptions: Boolean = entitlements.subscriptions.isNotEmpty()

    /**
     * Expiration zero or below always counts as expired; the bound is inclusive, so expiration
     * 1000 is expired at time 1000.
     */
    fun isExpiredAt(time: Long): Boolean = expiration <= 0 || time >= expiration
}
