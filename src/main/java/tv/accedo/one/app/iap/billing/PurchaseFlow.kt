/*
 * Starts a store purchase for the given SKU details. It first reads the user's stored
 * subscriptions so that a SKU resolved from the first one, if any, can be passed to the plugin as
 * well.
 */
package tv.accedo.one.app.iap.billing

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import purchase.resolveSubscriptionSku
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin.SkuDetails

class PurchaseFlow(
    private val model: BillingViewModel,
    private val plugin: IapPlugin,
    private val activity: Activity,
    private val details: SkuDetails
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val subscription =
            model
                .userDataStore
                .getSubscriptions()
                .firstOrNull()
        // sku stays null when there are no stored subscriptions or when resolveSubscriptionSku
        // yields null for the first one. Either way the plain purchaseWithSku call is made.
        val sku =
            subscription
                ?.let {
                    resolveSubscriptionSku(it, model.app)
                }

        if (sku != null) {
            plugin.purchaseWithSku(activity, model, details, sku)
        } else {
            plugin.purchaseWithSku(activity, model, details)
        }
    }

}
