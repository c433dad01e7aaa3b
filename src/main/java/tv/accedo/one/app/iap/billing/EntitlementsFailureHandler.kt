/*
 * Handles a failed profile-entitlements load by recording an entitlements-unavailable error on the
 * view model and switching its state to offers-loading-failed.
 */
package tv.accedo.one.app.iap.billing

import kotlinx.coroutines.flow.FlowCollector
import tv.accedo.one.core.model.ProfileComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin.IapException

internal class EntitlementsFailureHandler(private val model: BillingViewModel) :
    suspend (FlowCollector<ProfileComponent>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ProfileComponent>, e: Throwable) {
        model.errorReason = IapException(
            IapException.Reason.PROFILE_ENTITLEMENTS_UNAVAILABLE,
            "Failed to get user profile entitlements after 5 attempt(s).",
        )

        // postValue queues the update for the main thread, so it can run off the main thread.
        // errorReason is set first, so observers can read it.
        model.mutableState.postValue(BillingViewModel.State.OFFERS_LOADING_FAILED)
    }

}
