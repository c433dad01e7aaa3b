/*
 * Talks to the backend about in-app purchases: it fetches the product catalog, restores purchases,
 * and validates single purchases through PurchaseService. It acknowledges purchases in the store
 * through IapPlugin. Each backend call reads a fresh bearer token from AuthRepository and returns
 * a ServiceResult built by responseHandler, with exceptions logged and converted rather than
 * thrown. validateAndAcknowledge validates a purchase (unless a debug flag skips this),
 * acknowledges it, clears its pending order id, then refreshes the profile. validatePastPurchases
 * runs that sequence on each purchase the plugin reports as unacknowledged.
 */
package app.playback2

import android.app.Application
import app.datastore.OrderIdStore
import app.datastore.UserDataStore
import app.debugflags.DebugFlags
import app.extensions.nonEmptyOrNull
import logging.Logger
import app.remote.api.NetworkException
import app.remote.api.NetworkResponseHandler
import app.remote.api.PurchaseService
import app.remote.api.ServiceResult
import app.remote.api.unwrapOrThrow
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import tv.accedo.one.core.model.ProductCatalog
import tv.accedo.one.core.plugins.interfaces.IapPlugin

@Singleton
class BillingRepository @Inject constructor(
        private val application: Application,
        private val iapService: PurchaseService,
        private val iapPluginProvider: Provider<IapPlugin>,
        private val billingDataStore: OrderIdStore,
        private val authRepository: AuthRepository,
        private val userRepository: UserRepository,
        private val userDataStore: UserDataStore,
        val responseHandler: NetworkResponseHandler,
) {
    /**
     * The plugin is taken from the provider only on first access, not at construction, and every
     * later read of iapPlugin reuses that same instance.
     */
    private val iapPluginLazy: Lazy<IapPlugin> = lazy { iapPluginProvider.get() }
    private val iapPlugin: IapPlugin? get() = iapPluginLazy.value

    suspend fun getProducts(
        purchaseProvider: String,
        entitlementsToBuy: List<String>? = null,
    ): ServiceResult<ProductCatalog> {
        return try {
            responseHandler.success(iapService.getProducts(purchaseProvider, "Bearer ${authRepository.getToken()}", application.packageName, entitlementsToBuy.nonEmptyOrNull()))
        } catch (e: Exception) {
            Logger.e(e)
            responseHandler.handleException(e)
        }
    }

    /**
     * The JSON shape depends on the provider string. "amazon" gives amazonUserId and receiptId.
     * "google" gives purchaseType plus the receipt embedded as a JSON object. Any other provider
     * gives an empty object {}.
     */
    private fun toPurchaseJson(purchase: IapPlugin.OnePurchase, provider: String): JsonObject {
        return when (provider) {
            "amazon" -> buildJsonObject {
                put("amazonUserId", purchase.userId)
                put("receiptId", purchase.orderId)
            }
            "google" -> buildJsonObject {
                val purchaseType = when (purchase.skuType) {
                    IapPlugin.OneSkuType.SUBSCRIPTION -> "subscription"
                    IapPlugin.OneSkuType.IN_APP_PURCHASE -> "product"
                }
                put("purchaseType", purchaseType)
                // The receipt string must hold a JSON object, or decoding throws. The callers
                // shown catch that throw and turn it into an error result.
                put("receipt", Json.decodeFromString(JsonObject.serializer(), purchase.receipt))
            }
            else -> buildJsonObject {}
        }
    }

    /**
     * The request body is built before the provider is read. With an empty list, first() throws
     * NoSuchElementException, which the catch below turns into an error result.
     */
    suspend fun restorePurchases(purchases: List<IapPlugin.OnePurchase>): ServiceResult<Any> {
        return try {
            val requestBody = buildJsonObject {
                put("purchases", JsonArray(purchases.map { purchase ->
                    toPurchaseJson(purchase, purchase.provider)
                }))
            }

            // we expect that the purchases have the same provider
            val provider = purchases.first().provider

            iapService.restorePurchases(
                provider, "Bearer ${authRepository.getToken()}", requestBody.toString().toRequestBody("application/json".toMediaType()))
            // The response is not inspected; success(true) is reported whenever the call returns
            // without throwing.
            responseHandler.success(true)
        } catch (e: Exception) {
            Logger.e(e)
            responseHandler.handleException(e)
        }
    }

    @Throws(IapPlugin.IapException::class)
    suspend fun validateAndAcknowledge(onePurchase: IapPlugin.OnePurchase) {
        // The whole validate, acknowledge and cleanup sequence runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val orderId = onePurchase.orderId
            try {
                if (DebugFlags.blockIapCoreValidation) {
                    Logger.i("Skip CORE purchase validation for orderId: $orderId due to DebugSettings")
                } else {
                    Logger.i("processPurchases: Validating purchase with orderId: $orderId")

                    // A failed validation result becomes an exception here, so the acknowledge and
                    // removal steps below are skipped.
                    validatePurchase(onePurchase).unwrapOrThrow()

                    Logger.i("validatePurchase: Purchase with orderId: $orderId successfully validated.")

                }

                Logger.i("processPurchases: Acknowledging purchase with orderId: $orderId")

                // If the plugin is null, acknowledgement is silently skipped, yet the order id
                // below is still removed.
                iapPlugin?.acknowledgePurchase(onePurchase)
                // The pending order id is cleared only after acknowledgement returns, so a
                // throwing acknowledge leaves it stored for the current user.
                billingDataStore.removeOrderId(userId = userDataStore.getUserState().userId, orderId = orderId)
                Logger.i("validatePurchase: Purchase with orderId: $orderId successfully acknowledged. Removing orderId as pending for user.")

            } catch (e: NetworkException) {
                Logger.w("validatePurchase: Purchase with orderId: $orderId was NOT validated in Brightwave.")
                // The caught NetworkException is not attached as the cause. Exceptions of any
                // other type pass through unchanged.
                throw IapPlugin.IapException(IapPlugin.IapException.Reason.PURCHASE_VALIDATION_FAILED, "Purchase with orderId: $orderId was NOT validated in Brightwave.")
            } catch (e: IapPlugin.IapException) {
                Logger.w("validatePurchase: Purchase with orderId: $orderId was NOT acknowledged in Store.")
                throw e
            } finally {
                // The profile is reloaded on every exit path, success or failure, and its result
                // is discarded.
                userRepository.getProfile()
            }
        }
    }

    suspend fun validatePastPurchases() {
        try {
            Logger.i("Validating past purchases.")
            // A missing plugin throws here, but the outer catch only logs it, so this method never
            // throws to its caller.
            val plugin = iapPlugin
                ?: throw IapPlugin.IapException(IapPlugin.IapException.Reason.IAP_PLUGIN_UNAVAILABLE, "IAP plugin not initialized, ignoring past purchase validation.")
            val pastPurchases = withContext(Dispatchers.IO) { plugin.getPurchases() }
            if (pastPurchases.isEmpty()) {
                Logger.i("No available purchases to validate.")
                return
            }

            // Validate and acknowledge purchases that are not acknowledged yet.
            pastPurchases.filter { !it.isAcknowledged }.forEach { purchase ->
                try {
                    Logger.i("Found unacknowledged purchase with orderId ${purchase.orderId}. Trying to validate.")
                    validateAndAcknowledge(purchase)
                } catch (e: Exception) {
                    Logger.e(e, "Failed to validate past purchase with orderId ${purchase.orderId}, OnePurchase = $purchase.")
                }
            }
        } catch (e: Exception) {
            Logger.e(e, "Failed to get past purchases for silent validation.")
        }
    }

    suspend fun validatePurchase(purchase: IapPlugin.OnePurchase): ServiceResult<Any> {
        return try {
            val requestBody = toPurchaseJson(purchase, purchase.provider)
            iapService.validatePurchase(
                purchase.provider,
                "Bearer ${authRepository.getToken()}",
                requestBody.toString().toRequestBody("application/json".toMediaType()))
            // Success carries Unit here, whereas restorePurchases reports true.
            responseHandler.success(Unit)
        } catch (e: Exception) {
            Logger.e(e)
            responseHandler.handleException(e)
        }
    }
}
