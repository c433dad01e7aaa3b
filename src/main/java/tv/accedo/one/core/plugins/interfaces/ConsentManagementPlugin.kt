package tv.accedo.one.core.plugins.interfaces

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.playback2.ConfigRepository
import consent2.GdprConsent
import tv.accedo.one.core.consentmanagement.models.CCPA
import tv.accedo.one.core.model.config.GenericFeatureConfig

/**
 * Consent management plugin (GDPR/CCPA): asks the user for consent, shows the privacy settings and
 * publishes the resulting [ConsentState].
 */
interface ConsentManagementPlugin {

    /**
     * The latest consent state; it has no value until a consent has been collected.
     */
    val consentState: LiveData<ConsentState>

    /**
     * Asks the user to consent if that is needed. The listener gets the user's action and whether
     * the user opted out (null when unknown).
     */
    suspend fun requestUserToConsent(
        activity: FragmentActivity,
        listener: (Action, didOptOut: Boolean?) -> Unit
    )

    /**
     * Shows the privacy settings screen for the current consent type.
     */
    suspend fun displayConsentScreen(activity: FragmentActivity)

    /**
     * Whether a consent is known at the moment.
     */
    fun hasUserConsented(): Boolean

    /**
     * The user's answer to a consent prompt.
     */
    enum class Action {
        CONFIRM,
        CANCEL,
        ERROR
    }

    /**
     * The privacy law a consent state comes from; GENERIC when it cannot be told.
     */
    enum class ConsentType {
        GDPR,
        CCPA,
        GENERIC
    }

    /**
     * One consent snapshot: its type, the CCPA and GDPR (TCF) consents, plugin specific extras and
     * whether the user opted out (null when unknown).
     */
    data class ConsentState(
        val type: ConsentType,
        val ccpa: CCPA,
        val gdpr: GdprConsent,
        val extras: Map<String, Any?>,
        val optOut: Boolean?
    )

    /**
     * Creates the plugin; PluginFactory reads an instance from the implementation's static FACTORY
     * field.
     */
    interface Factory {
        fun create(
            application: Application,
            configRepository: ConfigRepository,
            consentManagementConfig: GenericFeatureConfig
        ): ConsentManagementPlugin
    }
}
