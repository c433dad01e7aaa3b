/*
 * An unwrap failure from getProfile throws as well, so both kinds of failure propagate to whoever
 * collects the flow.
 */
package tv.accedo.one.app.iap.billing

import app.remote.api.unwrapOrThrow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import tv.accedo.one.core.model.ProfileComponent

/**
 * Re-fetches the user profile and emits it, throwing when the profile
 * reports an entitlements error.
 */
internal class SubscriptionCheckFlow(
    private val model: BillingViewModel
) : suspend (FlowCollector<ProfileComponent>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ProfileComponent>) {
        Logger.info("Re-fetching profile to validate existing entitlements.")
        val userRepository = model.userRepository
        val user = userRepository
            .getProfile()

        val profile: ProfileComponent = user.unwrapOrThrow()
        // failure is null when errors or its entitlements entry is null, or when toException
        // returns null; in those cases nothing is thrown.
        val failure = profile
            .metadata
            .errors
            ?.entitlements
            ?.let { model.toException(it) }

        failure?.let { throw it }

        // This unwraps the same result again rather than reusing profile, emitting only after the
        // entitlements check has passed.
        collector.emit(user.unwrapOrThrow())
    }

}
