/*
 * Models a subscription for kotlinx.serialization. Every property has a default, so absent keys
 * decode to empty strings, UNKNOWN, or null store details, and the "android" and "amazon" keys map
 * to per-store product identifiers.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val id: String = "",
    val label: String = "",
    val purchaseMethod: String = PurchaseMethod.UNKNOWN, // IAP_GOOGLE, IAP_AMAZON, UNKNOWN
    @SerialName("android") val androidStoreDetails: StoreDetails? = null,
    @SerialName("amazon") val amazonStoreDetails: StoreDetails? = null,
) {
    /**
     * These are plain String constants rather than an enum, so a purchase method not listed here
     * decodes unchanged instead of failing.
     */
    object PurchaseMethod {
        const val IAP_GOOGLE = "IAP_GOOGLE"
        const val IAP_AMAZON = "IAP_AMAZON"
        const val UNKNOWN = "UNKNOWN"
    }

    @Serializable
    data class StoreDetails(
        val productIdentifier: String? = null,
    )
}
