/*
 * Collects a user profile and decides whether a purchase may go ahead. It looks only at the first
 * subscription in the profile's entitlements. It runs the supplied block in the given scope when
 * there is no such subscription or its purchase method matches the store on this device. Otherwise
 * it records an unknown-existing-subscription error and sets that state instead.
 */
package tv.accedo.one.app.iap.billing

import app.extensions.isAmazonDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import purchase.isStoreAvailable
import tv.accedo.one.core.model.ProfileComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException

internal class ExistingSubscriptionCollector<T>(
    private val model: BillingViewModel,
    private val block: suspend CoroutineScope.() -> Unit,
    private val scope: CoroutineScope
) : FlowCollector<ProfileComponent> {

    override suspend fun emit(value: ProfileComponent) {
        val subscription = value
            .entitlements
            .subscriptions
            .firstOrNull()

        // A missing subscription and a subscription with a null purchase method both take the null
        // branch and let the block run.
        when (val purchaseMethod = subscription?.purchaseMethod) {
            null -> {}/* No existing subscription - proceed*/
            else -> {
                // IAP_GOOGLE matches only when the store is available, and IAP_AMAZON only on an
                // Amazon device. Any other method string never matches.
                val isMatchingPurchase =
                    (isStoreAvailable(model.app) && purchaseMethod == "IAP_GOOGLE") ||
                            (model.app.isAmazonDevice() && purchaseMethod == "IAP_AMAZON")

                if (!isMatchingPurchase) {
                    model.errorReason = IapException(
                        IapException.Reason.UNKNOWN_EXISTING_SUBSCRIPTION,
                        "User has an existing subscription while the purchased SKU is unknown. " +
                                "Probably, user has subscribed on other platform.",
                    )

                    // This assigns value directly, which LiveData allows only on the main thread.
                    // The return then skips the block, so no purchase starts.
                    model.mutableState.value = BillingViewModel.State.UNKNOWN_EXISTING_SUBSCRIPTION
                    return
                }
            }
        }

        block(scope)
    }

}
