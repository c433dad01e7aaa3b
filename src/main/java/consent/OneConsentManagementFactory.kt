/*
 * Creates the consent-management plugin from the first enabled consent configuration and wires its
 * consent state into theme bindings, token refresh and analytics. The plugin is cached in a
 * companion field, so later calls return it without reading config again. If no configuration is
 * enabled, null is returned and nothing is cached. Each emitted state updates the consent
 * bindings, starts a token refresh on the IO dispatcher and applies the consent to analytics. From
 * the second emission on, opt-out and consent-change events are also tracked on the main
 * dispatcher, with lastConsent only telling the first emission apart.
 */
package consent

import app.extensions.toConsentPayload
import app.playback2.AuthRepository
import app.playback2.ConfigRepository
import app.plugins.PluginFactory
import databinding.condition.BindingDictionaryFactory.createDictionary
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OneConsentManagementFactory @Inject internal constructor(
    private val pluginFactory: PluginFactory,
    private val configRepository: ConfigRepository,
    private val analytics: OneAnalytics,
    private val authRepository: AuthRepository
) {
    /**
     * Null until the first emission; used only to decide whether tracking events follow.
     */
    private var lastConsent: ConsentManagementPlugin.ConsentState? = null

    fun createPlugin(): ConsentManagementPlugin? {
        // The companion field is shared by every instance, so a created plugin is reused
        // process-wide.
        if (cachedPlugin != null) return cachedPlugin
        // Only the first enabled entry is used; any others are ignored.
        val config = configRepository.getS3Config()
            .features
            .consentManagement
            .firstOrNull { it.enabled } ?: return null

        // A null from the factory skips the observer setup and caching, so the next call tries
        // again.
        return pluginFactory.createConsentManagementPlugin(config)?.apply {
            // Keep track of all the last Consent even if there are no observers
            consentState.observeForever { newConsentState ->
                // Updating the consent binding values
                ThemeBindings.updateConsent(newConsentState.toConsentPayload())

                // Refreshing the user token after the consent has changed
                GlobalScope.launch(Dispatchers.IO) {
                    Timber.i("Consent state has changed. Updating user token.")
                    authRepository.refreshToken()
                }

                // The first emission is applied without any tracking events.
                if (lastConsent == null) {
                    // First consent state applied as a default consent state.
                    analytics.applyConsent(newConsentState)
                } else {
                    // Temporary store last state and apply new state live
                    val consentType = newConsentState.type
                    // Type and opt-out are captured here so the coroutine tracks the values of
                    // this emission.
                    val optOut = newConsentState.optOut
                    analytics.applyConsent(newConsentState)
                    // Actions performed after the consent has changed - in background
                    GlobalScope.launch(Dispatchers.Main) {
                        when (consentType) {
                            ConsentManagementPlugin.ConsentType.CCPA -> {
                                // Adds a user dictionary with ccpaOptOut to the theme bindings as
                                // the tracking context.
                                val context = ThemeBindings.plusElement(
                                    createDictionary("user", mapOf("ccpaOptOut" to optOut))
                                )
                                analytics.track(
                                    "action.ccpaOptOut",
                                    context
                                )
                            }
                            ConsentManagementPlugin.ConsentType.GDPR -> {
                                // Same as the CCPA branch, but under the gdprOptOut key.
                                val context = ThemeBindings.plusElement(
                                    createDictionary("user", mapOf("gdprOptOut" to optOut))
                                )
                                analytics.track(
                                    "action.gdprOptOut",
                                    context
                                )
                            }
                            else -> {}
                        }
                        // Sent after any type-specific event, for every consent type including
                        // ones without a branch.
                        analytics.track("action.consentChange", ThemeBindings)
                    }
                }
                // Set after each emission, so every later emission is treated as a change.
                lastConsent = newConsentState
            }
            // Cached only after the observer is attached, so the early return never registers it
            // twice.
            cachedPlugin = this
        }
    }

    companion object {
        /**
         * Holds the plugin returned by createPlugin for all later calls.
         */
        var cachedPlugin: ConsentManagementPlugin? = null
    }
}
