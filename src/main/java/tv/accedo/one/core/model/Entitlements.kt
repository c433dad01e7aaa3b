package tv.accedo.one.core.model

import kotlinx.serialization.Serializable

/**
 * Represents all the subscriptions that the user has subscribed.
 * @param subscriptions a list of [Subscription]
 * @param canDownloadVideos whether the user can download videos
 * @param grantedEntitlementTags list of tags associated with the user entitlements.
 */
@Serializable
data class Entitlements(
    val subscriptions: List<Subscription> = emptyList(),
    val canDownloadVideos: Boolean = false,
    val grantedEntitlementTags: List<String> = emptyList()
)
