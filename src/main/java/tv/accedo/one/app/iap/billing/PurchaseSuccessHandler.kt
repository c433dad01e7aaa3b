/*
 * Finishes a completed purchase. It stores the order ID as pending for the user, asks the billing
 * repository to validate it, and on success tracks analytics and moves the view model to
 * purchasing-success. Each validation failure increments the view model's shared retryCounter.
 * Below five, it calls model.onPurchaseSuccess again. At five, it resets the counter, records a
 * validation-failed error with the order ID, sets purchasing-failed and starts
 * IAPValidationService.
 */
package tv.accedo.one.app.iap.billing

import app.remote.api.unwrapOrThrow
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import tv.accedo.one.app.iap.IAPValidationService
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException
import tv.accedo.one.core.plugins.interfaces.IapPlugin.OnePurchase
import tv.accedo.one.core.plugins.interfaces.IapPlugin.SkuDetails

internal class PurchaseSuccessHandler(
    private val purchase: OnePurchase,
    private val model: BillingViewModel,
    private val details: SkuDetails
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        Logger.debug(
            "processPurchases: Saving orderId: " + purchase.orderId + " as " +
                    "pending for user"
        )
        // The order ID is stored before the try block, so it is already saved when validation
        // throws.
        model
            .billingDataStore
            .addOrderId(
                model.userId,
                purchase.orderId
            )

        try {
            model.billingRepository
                .validatePurchase(purchase)
                .unwrapOrThrow()

            model.track(
                model.analytics,
                purchase,
                details
            )

            // This is reached only if validation and tracking both succeed. An exception thrown by
            // track also lands in the catch and counts as a failed attempt.
            model.mutableState.value =
                BillingViewModel.State.PURCHASING_SUCCESS

        } catch (e: Exception) {
            Logger.error(e)
            // Trace from 0: failures one to four raise the counter to 1 to 4 and log 2/5 to 5/5.
            // The fifth failure reaches 5 and takes the reset branch.
            model.retryCounter++

            if (model.retryCounter >= 5L) {
                // Reset the counter
                model.retryCounter = 0L

                model.errorReason = IapException(
                    IapException.Reason.PURCHASE_VALIDATION_FAILED,
                    "Purchase validation failed, " +
                            "number of retries exhausted. " +
                            "Starting incremental retry service.",
                    purchase.orderId
                )

                model.mutableState.value =
                    BillingViewModel.State.PURCHASING_FAILED

                IAPValidationService.start(
                    model.application,
                    10000L
                )

            } else {
                Logger.info(
                    "validatePurchase: Validation has failed. Trying again: " +
                            "${model.retryCounter + 1}/5"
                )

                model.onPurchaseSuccess(purchase, details)
            }
        }
    }

}
