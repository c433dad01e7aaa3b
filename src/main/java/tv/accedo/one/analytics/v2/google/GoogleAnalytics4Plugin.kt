/*
 * Sends app events and login or logout user data to Firebase Analytics, and turns consent state
 * into Firebase collection and ad-personalisation settings. A factory builds the tracker from the
 * application and its integration config. Construction turns collection on and starts evaluating
 * the configured user-property expressions in the background. Each assignment to consentState
 * reapplies consent at once, and trackUser applies it again on login or logout after setting the
 * user ID. track copies each event's data into a Bundle before logging it.
 */
package tv.accedo.one.analytics.v2.google

import app.platform.AnalyticsTracker
import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import consent.findVendor
import consent2.GdprConsent.ConsentPurposes
import app.extensions.ignoreValue
import app.extensions.logConsentOptOut
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.core.consentmanagement.models.CCPA
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.model.config.EventDefinition
import tv.accedo.one.core.model.config.Integration
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentStateHolder

open class GoogleAnalytics4Plugin(
    application: Application,
    private val integration: Integration
) : AnalyticsTracker, ConsentStateHolder {

    /**
     * Assigning null also runs the setter, but applyConsentState returns early and leaves Firebase
     * unchanged.
     */
    override var consentState: ConsentManagementPlugin.ConsentState? = null
        set(value) {
            field = value
            applyConsentState(firebase, field)
        }

    override val key: String = "com.google.analytics4"
    /**
     * Collection starts enabled, and only a GDPR or CCPA consent state can turn it off.
     */
    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(application).apply {
        setAnalyticsCollectionEnabled(true)
    }

    /**
     * Holds key and evaluated-value pairs appended by refreshUserProperties.
     */
    private val userProperties = arrayListOf<Pair<String, String>>()

    companion object {
        @JvmField
        val FACTORY: AnalyticsTracker.AnalyticsTrackerFactory = object :
            AnalyticsTracker.AnalyticsTrackerFactory {
            // The event mapping is not passed on, so event names reach Firebase as received.
            override fun create(
                application: Application,
                integration: Integration,
                analyticsMapping: Map<String, List<EventDefinition>>
            ): AnalyticsTracker {
                return GoogleAnalytics4Plugin(application, integration)
            }
        }
    }

    init {
        refreshUserProperties()
    }

    private fun applyConsentState(firebase: FirebaseAnalytics, consentState: ConsentManagementPlugin.ConsentState?) {
        var personalisedAdsEnabled = true
        when (consentState?.type) {
            ConsentManagementPlugin.ConsentType.GDPR -> {
                val vendor = consentState.gdpr.findVendor("firebase_analytics")
                // The vendor's own decision wins; without a vendor entry, optOut decides, and a
                // null optOut counts as consent.
                personalisedAdsEnabled = vendor?.isAllowedValue ?: (consentState.optOut != true)

                val purposesNeededForNonPersonalisedAds = listOf(3, 4)

                // True only when purposes 3 and 4 both have consent; it is sent as the string
                // "true" or "false".
                val allowAllPurposes = consentState.gdpr.purposeConsentList.containsAll(purposesNeededForNonPersonalisedAds)
                // The vendor's purpose IDs, or the default list when there is no vendor, with 3
                // and 4 taken out.
                val useAllPurposes = (vendor?.purposeMap?.keys?.toList() ?: ConsentPurposes.PURPOSE_IDS).filterNot {
                    purposesNeededForNonPersonalisedAds.contains(it)
                }.toList()

                // For example, the vendor allows, consents are [1,2,3,4] and the vendor purposes
                // are {1,2,7}: 7 is missing, so the flag becomes false.
                personalisedAdsEnabled =
                    personalisedAdsEnabled && consentState.gdpr.purposeConsentList.containsAll(useAllPurposes)

                firebase.setUserProperty("allow_personalized_ads", allowAllPurposes.toString())
            }

            ConsentManagementPlugin.ConsentType.CCPA -> {
                // Under CCPA, collection is disabled only when opt-out is YES.
                personalisedAdsEnabled = consentState.ccpa.optOut != CCPA.Option.YES
            }

            else -> return
        }

        // The same flag turns all analytics collection on or off, not only ad personalisation.
        firebase.setAnalyticsCollectionEnabled(personalisedAdsEnabled)
        logConsentOptOut(personalisedAdsEnabled)
    }

    private fun refreshUserProperties() {
        // Runs without waiting, so trackUser may go on before the list is filled; entries without
        // an expression are skipped.
        ignoreValue(GlobalScope.launch {
            integration.userProperties?.forEach {
                val expression = it.value.expression
                if (expression != null) {
                    userProperties += it.key to globalBindingContext.evaluate(expression)
                }
            }
        })
    }

    override fun track(eventName: String, dataMap: Map<String, Any>) {
        Logger.info("Track event received: $eventName")
        val bundle = Bundle()
        for ((key, value) in dataMap) {
            bundle.putValue(key, value)
        }
        firebase.logEvent(eventName, bundle)
    }

    override fun trackUser(eventA1: String, userProperties: Map<String, Any>) {
        Logger.info("TrackUser event received: $eventA1")
        // Only login and logout act here; every other event is just logged.
        if (eventA1 == "action.logout" || eventA1 == "action.login") {
            refreshUserProperties()
            val userId = globalBindingContext.evaluate(integration.userIdExpression ?: "")
            firebase.setUserId(userId)
            // Consent is applied again after the user ID changes.
            applyConsentState(firebase, consentState)
            // Values are sent as their toString text; this parameter hides the field with the same
            // name.
            for ((key, value) in userProperties) {
                firebase.setUserProperty(key, value.toString())
            }
        }
    }
}
