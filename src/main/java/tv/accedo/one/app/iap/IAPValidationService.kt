package tv.accedo.one.app.iap

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.remote.api.unwrapOrThrow
import app.datastore.OrderIdStore
import app.datastore.UserDataStore
import app.extensions.findFirstEnabledIap
import app.extensions.isAppInForeground
import app.iap.IapValidationServiceBase
import app.playback2.BillingRepository
import app.playback2.ConfigRepository
import app.playback2.UserRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.plugins.interfaces.IapPlugin

/**
 * It runs in background and tries to validate all non-validated purchases.
 *
 * Pending order ids are read from [OrderIdStore] and matched against the purchases
 * returned by [IapPlugin].
 *
 * If there are non-validated purchases, then it starts the service again. This continues
 * until all purchases are validated, fetching the purchases from the store fails or
 * the app is in the background.
 */
@AndroidEntryPoint
class IAPValidationService : IapValidationServiceBase("IAPValidationService") {

    companion object {
        const val maxBackoffMillis: Long = 5 * 60 * 1000L // max 5 minutes backoff
        const val minBackoffMillis: Long = 10 * 1000L // min 10 seconds backoff
        const val extraBackoff: String = "extra_backoff"
        const val validationSuccessAction = "BROADCAST_VALIDATION_SUCCESSFUL"

        fun start(context: Context, backoff: Long = 0L) {
            Logger.debug("IAPValidationService.start()")
            val intent = Intent(context, IAPValidationService::class.java)
                .putExtra(extraBackoff, backoff)
            context.startService(intent)
        }
    }

    @Inject
    lateinit var billingDataStore: OrderIdStore

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    lateinit var billingRepository: BillingRepository

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var iapPlugin: Provider<IapPlugin>

    override fun onHandleIntent(intent: Intent?) {
        Logger.debug("Started IAP background validation service.")
        // If no one is logged in, we have nothing to do
        if (userDataStore.getAuthState() != AuthState.LOGGED_IN) {
            Logger.debug("No user is logged in, finishing.")
            stopSelf()
            return
        }
        // If no IAP feature is enabled, we have nothing to do
        val iapFeature = configRepository.getS3Config().findFirstEnabledIap()
        val iapPluginInstance = iapPlugin.get()
        if (iapFeature == null || iapPluginInstance == null) {
            Logger.debug("IAP feature not enabled. Finishing.")
            stopSelf()
            return
        }
        // background
        GlobalScope.launch(Dispatchers.IO) {
            // backoff
            val backoffMillis = intent?.extras?.getLong(extraBackoff) ?: 0L
            // The delay grows by 10 seconds per retry and is capped at 5 minutes: 0 → 10000, 10000
            // → 20000, 290000 → 300000, 300000 → 300000.
            val nextBackoffMillis = minOf(minBackoffMillis + backoffMillis, maxBackoffMillis)
            if (backoffMillis > 0) {
                // The first start passes 0 and runs at once. A restart waits for the delay
                // computed by the previous round.
                delay(backoffMillis)
            }
            // This is read after the delay, so the order ids below belong to whoever is logged in
            // at check time.
            val userState = userDataStore.getUserState()
            // get purchases from the iap plugin
            val allPurchases: List<IapPlugin.OnePurchase> = try {
                iapPluginInstance.getPurchases()
            } catch (e: Exception) {
                Logger.error(e, "Failed to get past purchases from store.")
                stopSelf()
                return@launch
            }
            // from all the purchases we check which ones were not validated yet
            val orderIds = billingDataStore.getOrderIds(userState.userId)
            // Only purchases with a pending order id for this user that the store has not
            // acknowledged yet are retried.
            val nonValidatedPurchases = allPurchases.filter { purchase ->
                orderIds.contains(purchase.orderId) && !purchase.isAcknowledged
            }
            // if nothing to validate, finish
            if (nonValidatedPurchases.isEmpty()) {
                Logger.debug("Nothing to validate, finishing.")
                stopSelf()
                return@launch
            }
            // otherwise try to validate all of them
            val validatedPurchases: MutableSet<String> = hashSetOf()
            // The order matters. Server validation must succeed before the store acknowledgement,
            // and the order id is removed only after both. If any step throws, the id stays
            // pending and the purchase is retried next round.
            nonValidatedPurchases.forEach { purchase ->
                try {
                    Logger.debug("Found unvalidated purchase with orderId ${purchase.orderId}. Trying to validate again.")
                    val response = billingRepository.validatePurchase(purchase)
                    response.unwrapOrThrow()
                    // acknowledge the purchase in the store
                    iapPluginInstance.acknowledgePurchase(purchase)
                    // If validation goes well - removing from billing data store
                    billingDataStore.removeOrderId(userState.userId, purchase.orderId)
                    // And not processing it anymore
                    validatedPurchases.add(purchase.orderId)
                    Logger.debug("Successfully validated purchase with orderId ${purchase.orderId}. Deleting from pendingOrderId-s.")
                } catch (e: Exception) {
                    // Failures are swallowed per purchase, so one bad purchase does not block the
                    // others.
                    Logger.warn("Failed to validate purchase with orderId ${purchase.orderId}. Retrying on in $nextBackoffMillis milliseconds.")
                }
            }
            // refresh user info
            userRepository.getProfile()
            // if everything is validated, notify; otherwise start the service again
            if (nonValidatedPurchases.firstOrNull { !validatedPurchases.contains(it.orderId) } == null) {
                // This is reached only when no purchase from this round is left unvalidated. The
                // broadcast stays inside this app process.
                val intent = Intent(validationSuccessAction)
                LocalBroadcastManager.getInstance(this@IAPValidationService).sendBroadcast(intent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !this@IAPValidationService.isAppInForeground()
            ) {
                // From Android O, starting a service while the app is in the background is
                // restricted, so the retry chain ends here. The pending order ids stay stored for
                // a later start.
                Logger.debug("Service not restarted due app is in the background.")
            } else {
                start(this@IAPValidationService, nextBackoffMillis)
            }
            // Every path ends with stopSelf(), since the work runs in GlobalScope after
            // onHandleIntent has already returned.
            stopSelf()
        }
    }
}
