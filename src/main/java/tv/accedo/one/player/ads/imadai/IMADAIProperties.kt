/*
 * Serializable flag for whether seeking past ads is allowed, off by default.
 */
package tv.accedo.one.player.ads.imadai

import kotlinx.serialization.Serializable

@Serializable
data class IMADAIProperties(
    val allowSeekPastAds: Boolean = false
)
