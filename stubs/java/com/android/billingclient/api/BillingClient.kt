/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which is not
 * served here. Only the members the Google IAP plug-in (tv.accedo.one.app.iap.google) calls, with
 * the library's names and shapes.
 *
 * Its store's products are its own data, catalogue.json beside this file (the subscriptions the
 * backend stand-in's products.json offers for the google store). It answers UNPAID: it lists no
 * purchases and every purchase flow ends with BILLING_UNAVAILABLE. Only test code may change that,
 * through [BillingClient.Testing] (mark a product as paid); app code never calls it.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonParser

class BillingResult(val responseCode: Int, val debugMessage: String = "")

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class ProductDetails internal constructor(
    val productId: String,
    val productType: String,
    val name: String,
    val title: String,
    val description: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val billingPeriod: String,
    )
}

class Purchase internal constructor(
    val orderId: String?,
    val products: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val originalJson: String,
)

class QueryProductDetailsParams private constructor(val products: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = BillingClient.ProductType.SUBS
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var products: List<Product> = emptyList()
        fun setProductList(productList: List<Product>) = apply { products = productList }
        fun build() = QueryProductDetailsParams(products)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType = BillingClient.ProductType.SUBS
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?, val offerToken: String?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            fun build() = ProductDetailsParams(productDetails, offerToken)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) = apply { list = productDetailsParamsList }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(@Suppress("unused") private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing in this stub, and build checks nothing; the library's build throws unless
         * pending purchases were enabled and a listener was set.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // The setup result comes back at once, on the caller's thread, and is always OK; the
        // library first binds to the Play Store service, answers later and may answer with an
        // error.
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    /** Only products in the store's catalogue are known; others are left out, as a store does. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // The listener runs before this call returns; the library answers asynchronously.
        val found = params.products.mapNotNull { catalogue[it.productId] }
        val code = if (found.isEmpty()) BillingResponseCode.ITEM_UNAVAILABLE else BillingResponseCode.OK
        listener.onProductDetailsResponse(BillingResult(code), found)
    }

    /** Ends with BILLING_UNAVAILABLE unless a test marked the product as paid. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The purchases listener is called before this returns, with the same result; the library
        // only opens the purchase screen here and reports the outcome to the listener later.
        val productId = params.productDetailsParamsList.firstOrNull()?.productDetails?.productId
        val purchase = productId?.let { Testing.purchases[it] }
        return if (purchase == null) {
            val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Store billing is not available.")
            listener?.onPurchasesUpdated(result, null)
            result
        } else {
            val result = BillingResult(BillingResponseCode.OK)
            listener?.onPurchasesUpdated(result, listOf(purchase))
            result
        }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        // The product type in params is ignored: every purchase marked paid is listed, unlike the
        // library, which lists only purchases of the type asked for.
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), Testing.purchases.values.toList())
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = Testing.purchases.values.firstOrNull { it.purchaseToken == params.purchaseToken }
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.ITEM_UNAVAILABLE))
        } else {
            // The acknowledgement is only recorded in this in-memory map, under the purchase's
            // first product, so it lasts until reset and reaches no store.
            Testing.purchases[purchase.products.first()] = Purchase(
                purchase.orderId, purchase.products, purchase.purchaseTime, purchase.purchaseToken,
                true, purchase.isAutoRenewing, purchase.originalJson,
            )
            listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))
        }
    }

    /** Test-only switch of the stand-in. Empty by default, so nothing is paid. */
    @VisibleForTesting
    object Testing {
        internal val purchases = mutableMapOf<String, Purchase>()

        /** Marks [productId] as paid: its purchase flow succeeds and it is listed as owned. */
        @JvmStatic
        fun setPaid(productId: String, orderId: String, purchaseTime: Long, originalJson: String) {
            purchases[productId] = Purchase(orderId, listOf(productId), purchaseTime, "token-$orderId", false, true, originalJson)
        }

        @JvmStatic
        fun reset() {
            purchases.clear()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** The store's subscriptions, read once from catalogue.json. */
        private val catalogue: Map<String, ProductDetails> by lazy {
            val data = BillingClient::class.java.getResourceAsStream("catalogue.json")!!.reader().use { JsonParser.parseReader(it) }
            data.asJsonObject["subscriptions"].asJsonArray.map { it.asJsonObject }.associate { product ->
                val productId = product["productId"].asString
                val title = product["title"].asString
                val phase = ProductDetails.PricingPhase(
                    product["formattedPrice"].asString, product["priceAmountMicros"].asLong, product["billingPeriod"].asString,
                )
                productId to ProductDetails(
                    productId, ProductType.SUBS, title, title, "",
                    listOf(ProductDetails.SubscriptionOfferDetails("offer-$productId", ProductDetails.PricingPhases(listOf(phase)))),
                )
            }
        }
    }
}
