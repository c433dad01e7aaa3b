package tv.accedo.one.core.plugins.interfaces

import android.app.Activity
import android.app.Application
import tv.accedo.one.core.model.PackageDefinition.SubscriptionGroup.TierItem.PlanItem

/**
 * In-app purchase plugin for a store (Google Play, Amazon): looks up products, starts purchases
 * and lists and acknowledges the user's purchases.
 */
interface IapPlugin {

    /**
     * The store's details of the given SKUs.
     */
    suspend fun getSkuDetails(skus: List<String>): List<SkuDetails>

    /**
     * The store's details of the given product ids.
     */
    suspend fun getProducts(productIds: List<String>): List<SkuDetails>

    /**
     * The user's purchases known to the store.
     */
    suspend fun getPurchases(): List<OnePurchase>

    /**
     * Acknowledges a purchase to the store once the backend has validated it.
     */
    suspend fun acknowledgePurchase(purchase: OnePurchase)

    /**
     * Starts the store's purchase flow for [details]; [sku] is the user's current subscription
     * SKU, if any. The listener is told when the purchase succeeds.
     */
    suspend fun purchaseWithSku(
        activity: Activity,
        listener: PurchaseListener,
        details: SkuDetails,
        sku: String? = null
    )

    /**
     * Receives the outcome of [purchaseWithSku].
     */
    interface PurchaseListener {
        fun onPurchaseSuccess(purchase: OnePurchase, details: SkuDetails)
    }

    /**
     * The kind of store product.
     */
    enum class OneSkuType {
        SUBSCRIPTION,
        IN_APP_PURCHASE
    }

    /**
     * A store product; period is an ISO 8601 duration such as "P1M".
     */
    data class SkuDetails(
        val sku: String,
        val productType: OneSkuType,
        val name: String = "",
        val title: String = "",
        val description: String = "",
        val price: String = "",
        val cost: Double = 0.0,
        val period: String = ""
    )

    /**
     * A purchase as the store reports it. purchaseTime is in milliseconds; receipt is the store's
     * receipt JSON; provider is the backend's name of the store ("google", "amazon").
     */
    data class OnePurchase(
        val orderId: String,
        val provider: String,
        val skuType: OneSkuType,
        val productIds: List<String>? = null,
        val purchaseTime: Long = 0L,
        val isAcknowledged: Boolean = false,
        val isAutoRenewing: Boolean = false,
        val receipt: String = "",
        val userId: String = ""
    )

    /**
     * A plan of a package with the store's details of its SKU.
     */
    data class PackageItem(
        val plan: PlanItem,
        val skuDetails: SkuDetails
    )

    /**
     * A failed purchase step; orderId names the purchase when there is one.
     */
    class IapException(
        val reason: Reason,
        message: String,
        val orderId: String? = null
    ) : Exception(message) {
        enum class Reason {
            IAP_PLUGIN_UNAVAILABLE,
            PURCHASE_VALIDATION_FAILED,
            PROFILE_ENTITLEMENTS_UNAVAILABLE,
            UNKNOWN_EXISTING_SUBSCRIPTION
        }
    }

    /**
     * Creates the plugin; PluginFactory reads an instance from the implementation's static FACTORY
     * field.
     */
    interface Factory {
        fun create(application: Application): IapPlugin
    }
}
