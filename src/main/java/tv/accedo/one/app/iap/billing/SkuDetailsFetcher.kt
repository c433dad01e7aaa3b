/*
 * Asks the plugin for store details of the SKUs supplied at construction.
 */
package tv.accedo.one.app.iap.billing

import kotlinx.coroutines.CoroutineScope
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin.SkuDetails

class SkuDetailsFetcher(
    private val plugin: IapPlugin,
    private val skus: ArrayList<String>
) {
    /**
     * skus is copied with toList before the call, so later changes to the ArrayList don't reach
     * this request.
     */
    suspend operator fun invoke(scope: CoroutineScope): List<SkuDetails> {
        return plugin
            .getSkuDetails(skus.toList())
    }
}
