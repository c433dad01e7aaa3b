/*
 * Serializable holder for an app id and an ad break id.
 */
package tv.accedo.one.player.ads.amazon

import kotlinx.serialization.Serializable

@Serializable
data class AmazonPublisherServicesProperties(
        val appId: String = "",
        val adBreakId: String = ""
)
