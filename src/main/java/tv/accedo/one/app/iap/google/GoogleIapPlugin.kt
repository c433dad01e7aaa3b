/*
 * Bridges the Play Billing client's callbacks into suspend calls with
 * `suspendCancellableCoroutine`; each call first runs `connect`. Product queries fill
 * `productDetails`, and `purchaseWithSku` takes the store product from there, querying again on a
 * miss. A purchase sets `pendingPurchase` before launching the billing flow. The client's purchase
 * listener completes it, and `purchaseWithSku` awaits it before reporting the purchase to the
 * caller's listener. `toOnePurchase` records each purchase token under the id it reports, which
 * `acknowledgePurchase` uses to recover the token.
 */
package tv.accedo.one.app.iap.google

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException
import tv.accedo.one.core.plugins.interfaces.IapPlugin.OnePurchase
import tv.accedo.one.core.plugins.interfaces.IapPlugin.SkuDetails

/**
 * The "iap" plug-in for Google Play (config features.iap key "google"), over the Play Billing
 * client: subscriptions only, as the backend's package definition names them
 * (plans[].google.productIdentifier). Purchases go to the backend as provider "google" with the
 * store's purchase JSON as receipt.
 */
class GoogleIapPlugin(application: Application) : IapPlugin {

    /** The purchase flow waiting for the store's answer, if any. */
    @Volatile
    private var pendingPurchase: CompletableDeferred<Pair<BillingResult, List<Purchase>?>>? = null

    /**
     * Every purchase update from the store arrives here. With no purchase waiting,
     * `pendingPurchase` is null and the update is dropped. `complete` on a deferred that is
     * already complete returns false, so only the first answer counts.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(PurchasesUpdatedListener { result, purchases ->
            pendingPurchase?.complete(result to purchases)
        })
        .enablePendingPurchases()
        .build()

    /** Store details of the products last queried, by product id, for the purchase flow. */
    private val productDetails = mutableMapOf<String, ProductDetails>()

    /**
     * Returns at once when the client is ready; otherwise it suspends until setup finishes. A
     * disconnect is only logged, and a later call starts a new connection once the client is no
     * longer ready.
     */
    private suspend fun connect() {
        if (billingClient.isReady) return
        val result = suspendCancellableCoroutine<BillingResult> { cont ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // The `isActive` check keeps a setup result that arrives after cancellation
                    // from resuming the continuation.
                    if (cont.isActive) cont.resume(billingResult)
                }

                override fun onBillingServiceDisconnected() {
                    Logger.warn("Play Billing service disconnected.")
                }
            })
        }
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            throw IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "Play Billing unavailable: ${result.debugMessage}")
        }
    }

    override suspend fun getSkuDetails(skus: List<String>): List<SkuDetails> {
        // An empty request returns without connecting to the store.
        if (skus.isEmpty()) return emptyList()
        connect()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(skus.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            })
            .build()
        val details = suspendCancellableCoroutine<List<ProductDetails>> { cont ->
            billingClient.queryProductDetailsAsync(params) { result, list ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.warn("Play Billing product query answered ${result.responseCode}: ${result.debugMessage}")
                }
                if (cont.isActive) cont.resume(list)
            }
        }
        // Entries are keyed by product id, so a later query overwrites earlier details for the
        // same product.
        details.forEach { productDetails[it.productId] = it }
        return details.map { it.toSkuDetails() }
    }

    override suspend fun getProducts(productIds: List<String>): List<SkuDetails> = getSkuDetails(productIds)

    override suspend fun getPurchases(): List<OnePurchase> {
        connect()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val purchases = suspendCancellableCoroutine<List<Purchase>> { cont ->
            billingClient.queryPurchasesAsync(params) { _, list -> if (cont.isActive) cont.resume(list) }
        }
        return purchases.map { it.toOnePurchase() }
    }

    override suspend fun acknowledgePurchase(purchase: OnePurchase) {
        // Purchases already acknowledged are skipped without contacting the store.
        if (purchase.isAcknowledged) return
        connect()
        // Falls back to the order id when this plug-in hasn't itself mapped the purchase.
        val token = purchase.purchaseToken()
        val result = suspendCancellableCoroutine<BillingResult> { cont ->
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) {
                if (cont.isActive) cont.resume(it)
            }
        }
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            throw IapException(
                IapException.Reason.PURCHASE_VALIDATION_FAILED,
                "Purchase ${purchase.orderId} not acknowledged by the store: ${result.responseCode}",
                purchase.orderId,
            )
        }
    }

    override suspend fun purchaseWithSku(
        activity: Activity,
        listener: IapPlugin.PurchaseListener,
        details: SkuDetails,
        sku: String?,
    ) {
        connect()
        // On a cache miss the product is queried once and read again; if it is still absent, an
        // exception is thrown.
        val product = productDetails[details.sku] ?: run {
            getSkuDetails(listOf(details.sku))
            productDetails[details.sku]
        } ?: throw IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "Product ${details.sku} unknown to the store.")
        // Only the first subscription offer is used; its token selects that offer in the billing
        // flow.
        val offerToken = product.subscriptionOfferDetails?.firstOrNull()?.offerToken
            ?: throw IapException(IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "Product ${details.sku} has no subscription offer.")
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .build()
        // The deferred is stored before the launch so that an update the listener receives during
        // the launch isn't lost.
        val answer = CompletableDeferred<Pair<BillingResult, List<Purchase>?>>()
        pendingPurchase = answer
        val launch = billingClient.launchBillingFlow(activity, params)
        // If the launch itself fails, its result completes the deferred so the await below doesn't
        // hang. `isCompleted` leaves an answer the listener already gave untouched.
        if (launch.responseCode != BillingClient.BillingResponseCode.OK && !answer.isCompleted) {
            answer.complete(launch to null)
        }
        val (result, purchases) = answer.await()
        pendingPurchase = null
        // The purchase must contain this SKU. An OK result without a matching purchase also
        // throws, as does a cancelled flow, whose response code isn't OK.
        val purchase = purchases?.firstOrNull { details.sku in it.products }
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchase == null) {
            throw IapException(
                IapException.Reason.IAP_PLUGIN_UNAVAILABLE,
                "Purchase of ${details.sku} not completed by the store: ${result.responseCode} ${result.debugMessage}",
            )
        }
        // The listener runs inside this suspend call, before `purchaseWithSku` returns.
        listener.onPurchaseSuccess(purchase.toOnePurchase(), details)
    }

    private fun ProductDetails.toSkuDetails(): SkuDetails {
        // The last pricing phase of the first offer is used. For an offer with a free trial
        // followed by a paid phase, that is the recurring price. For example, 4_990_000 micros
        // becomes a cost of 4.99.
        val phase = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
        return SkuDetails(
            sku = productId,
            productType = IapPlugin.OneSkuType.SUBSCRIPTION,
            name = name,
            title = title,
            description = description,
            price = phase?.formattedPrice ?: "",
            cost = (phase?.priceAmountMicros ?: 0L) / 1_000_000.0,
            period = phase?.billingPeriod ?: "",
        )
    }

    private fun Purchase.toOnePurchase(): OnePurchase {
        // When there is no order id, the purchase token serves as the reported id and as the map
        // key, so `purchaseToken()` returns the token itself.
        purchaseTokens[orderId ?: purchaseToken] = purchaseToken
        return OnePurchase(
            orderId = orderId ?: purchaseToken,
            provider = PROVIDER,
            skuType = IapPlugin.OneSkuType.SUBSCRIPTION,
            productIds = products,
            purchaseTime = purchaseTime,
            isAcknowledged = isAcknowledged,
            isAutoRenewing = isAutoRenewing,
            receipt = originalJson,
        )
    }

    /** The store's purchase token of a purchase this plug-in reported, read back from its receipt. */
    private val purchaseTokens = mutableMapOf<String, String>()

    private fun OnePurchase.purchaseToken(): String = purchaseTokens[orderId] ?: orderId

    companion object {
        const val PROVIDER = "google"

        @JvmField
        val FACTORY: IapPlugin.Factory = object : IapPlugin.Factory {
            override fun create(application: Application): IapPlugin = GoogleIapPlugin(application)
        }
    }
}
