/*
 * Connects the Sourcepoint consent SDK to the app's ConsentManagementPlugin contract. Runtime
 * properties from the feature config are parsed once and turned into a single SDK config. Each
 * interaction disposes the previous library, builds a new one bound to the caller's activity, and
 * suspends until ConsentCallback resumes it with CONFIRM, CANCEL or ERROR. Consent reported by the
 * SDK is kept in spConsents, which a process lifecycle observer clears when the app stops and asks
 * to reload when it resumes. After a confirmed interaction, updateConsentState derives the consent
 * type and opt-out flag and publishes them as a ConsentState through LiveData.
 */
package tv.accedo.one.consentmanagement.sourcepoint

import android.app.Application
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import app.extensions.ResumeOnceContinuation
import app.playback2.ConfigRepository
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.MessageSubCategory
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import component.parser.OneComponentParser
import consent.ConsentStateHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sourcepoint.ConsentClient
import tv.accedo.one.core.databinding.ThemeBindings
import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.core.model.config.GenericFeatureConfig
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin.Action
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin.ConsentState
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin.ConsentType
import logging.Logger

class SourcepointConsentManagementPlugin(
    val application: Application,
    val consentManagementConfig: GenericFeatureConfig
) : ConsentManagementPlugin {
    companion object {
        /**
         * JvmField exposes the factory as a static field, so Java callers need no Companion
         * accessor.
         */
        @JvmField
        val FACTORY =
            object : ConsentManagementPlugin.Factory {
                override fun create(
                    application: Application,
                    configRepository: ConfigRepository,
                    consentManagementConfig: GenericFeatureConfig
                ): ConsentManagementPlugin {
                    return SourcepointConsentManagementPlugin(application, consentManagementConfig)
                }
            }
    }

    /**
     * Turns each campaign into its type for the startup log line, with an empty string when the
     * type is null.
     */
    private object CampaignTypeFormatter : (SourcepointProperties.Campaign) -> CharSequence {
        override fun invoke(campaign: SourcepointProperties.Campaign): CharSequence =
            campaign.type ?: ""
    }
    /**
     * A null properties element makes the !! throw, and that exception is caught here too, so any
     * parse failure falls back to default SourcepointProperties instead of failing construction.
     */
    private val props =
        try {
            OneComponentParser.json.decodeFromJsonElement(
                SourcepointProperties.serializer(),
                consentManagementConfig.properties!!
            )
        } catch (e: Exception) {
            Logger.instance.e("Could not parse Sourcepoint Consent Management runtime properties.")
            SourcepointProperties()
        }
    private val consentStateHelper = ConsentStateHelper(application)
    internal var spConsentLibrary: SpConsentLib? = null
    /**
     * Built once and reused for every library instance. The Liquid-evaluated property name wins
     * when it is not blank. Campaigns whose type is null or not an exact CampaignType name are
     * dropped rather than added.
     */
    private val spConfig =
        config {
            setAccountId(props.accountId)
            setPropertyName(
                ThemeBindings.evaluate(props.propertyNameLiquid).takeIf { it.isNotBlank() }
                    ?: props.propertyName
            )
            setMessLanguage(toMessageLanguage(props.messageLanguage))
            setCampaignsEnv(CampaignsEnv.PUBLIC)
            setMessageTimeout(props.messageTimeout)
            props
                .campaigns
                .mapNotNull { toCampaignType(it.type ?: return@mapNotNull null) }
                .forEach { +it }
        }
    /**
     * Null means no consent is known. Both hasUserConsented and the opt-out checks read it, and
     * the app lifecycle observer resets it.
     */
    internal var spConsents: SPConsents? = null
    private val mutableConsentState = MutableLiveData<ConsentState>()
    override val consentState: LiveData<ConsentState> = mutableConsentState

    /**
     * A library exists only after an interaction and before its activity is destroyed, so the
     * resume reload only runs in that window and only when the stop handler has cleared the
     * consent.
     */
    private val handleAppLifecycle = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                Logger.instance.d("App resumed.")
                if (spConsentLibrary != null && spConsents == null) {
                    Logger.instance.d("Consent is not available, updating...")
                    spConsentLibrary?.loadMessage()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                Logger.instance.d("App stopped. Clear the known Sourcepoint consent.")
                spConsents = null
            }
            else -> {}
        }
    }

    init {
        Logger.instance.d(
            "Sourcepoint config is ready for ${props.campaigns.joinToString(",", transform = CampaignTypeFormatter)}"
        )
        // Registered on the process lifecycle, so it follows the whole app going to background and
        // foreground, not a single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(handleAppLifecycle)
    }

    /**
     * Suspends until ConsentCallback resumes the wrapped continuation. The optional block is
     * passed to the callback, which runs it once consent is first ready, for example to open the
     * privacy manager.
     */
    private suspend fun interactWithSourcepoint(
        activity: FragmentActivity,
        block: ((SpConsentLib) -> Unit)? = null
    ): Action =
        suspendCancellableCoroutine { continuation ->
            val resumeOnce = ResumeOnceContinuation(continuation)

            Logger.instance.d(
                "Interact with Sourcepoint. Re-init consent library with new Activity."
            )
            // The config is shared, but a library is tied to one activity, so the old one is
            // disposed before a new one is made for this activity.
            spConsentLibrary?.dispose()
            spConsentLibrary =
                makeConsentLib(
                    spConfig,
                    activity,
                    ConsentCallback(activity, this, resumeOnce, block)
                )
            // Captured so the destroy observer clears the library only if no later interaction has
            // replaced it. If activity A is destroyed after activity B has started its own
            // interaction, B's library is left alone.
            val library = spConsentLibrary
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && spConsentLibrary === library) {
                    spConsentLibrary?.dispose()
                    spConsentLibrary = null
                }
            })
            // Only starts the flow. The result arrives later through the callback methods.
            spConsentLibrary?.loadMessage()
            Logger.instance.d("Invoking loadMessage().")
        }

    /**
     * Returns null for unknown names, so such campaigns are skipped in the config and
     * getCampaignType yields null.
     */
    private fun toCampaignType(name: String): CampaignType? =
        try {
            CampaignType.valueOf(name)
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * Every type other than CCPA, including GENERIC, falls back to GDPR.
     */
    private fun toCampaignType(consentType: ConsentType): CampaignType =
        when (consentType) {
            ConsentType.CCPA -> CampaignType.CCPA
            ConsentType.GDPR -> CampaignType.GDPR
            else -> CampaignType.GDPR
        }

    /**
     * The listener runs for every outcome, including cancel and error, with the opt-out read from
     * whatever consent is currently stored. The published state changes only on CONFIRM.
     */
    override suspend fun requestUserToConsent(
        activity: FragmentActivity,
        listener: (Action, didOptOut: Boolean?) -> Unit
    ) {
        Logger.instance.d("Asking user to consent if that's needed.")
        val action = interactWithSourcepoint(activity)
        listener(action, getConsentOptOut())

        when (action) {
            Action.CONFIRM -> updateConsentState()
            Action.CANCEL -> {}
            Action.ERROR -> {}
        }
    }

    /**
     * Returns silently if no state has been published yet or if no configured campaign's type
     * string equals consentType.toString() with a pmId.
     */
    override suspend fun displayConsentScreen(activity: FragmentActivity) {
        val consentType = consentState.value?.type ?: return
        val sourcepointCampaignType = toCampaignType(consentType)
        val campaignPmId =
            props.campaigns.find { it.type == consentType.toString() }?.pmId
                ?: return

        Logger.instance.d(
            "Displaying privacy manager with pmId: $campaignPmId, campaignType: $sourcepointCampaignType"
        )
        val action =
            interactWithSourcepoint(activity) { spConsentLibrary ->
                spConsentLibrary.loadOTTPrivacyManagerCompat(
                    campaignPmId,
                    sourcepointCampaignType
                )
            }
        when (action) {
            Action.CONFIRM -> updateConsentState()
            Action.CANCEL -> {}
            Action.ERROR -> {}
        }
    }

    /**
     * Evaluates the configured campaignType expression against the theme bindings plus the GDPR
     * tcData. The result must be an exact enum name. It is null when no consent is stored or the
     * expression gives something else.
     */
    private fun getCampaignType(): CampaignType? {
        val spConsents = spConsents ?: return null
        val tcData = spConsents.gdpr?.consent?.tcData ?: emptyMap()
        val campaignDict = BindingDictionaryFactory.createDictionary("tcData", tcData)
        return toCampaignType(
            ThemeBindings.plusElement(campaignDict).evaluate(props.campaignType)
        )
    }

    /**
     * For GDPR, any grant that is not granted means opt-out. Empty grants give false and a missing
     * consent gives null. For CCPA, only an exact uspstring match counts, and a missing consent
     * gives false, not null.
     */
    private fun getConsentOptOut(
        campaignType: CampaignType? = getCampaignType(),
    ): Boolean? =
        when (campaignType) {
            CampaignType.GDPR -> spConsents?.gdpr?.consent?.grants?.any { !it.value.granted }
            CampaignType.CCPA -> spConsents?.ccpa?.consent?.uspstring == "1YYN"
            else -> null
        }

    /**
     * apply() updates the in-memory preferences at once, so the subcategory code is in place
     * before loadPrivacyManager runs, even though the disk write is asynchronous.
     */
    private fun SpConsentLib.loadOTTPrivacyManagerCompat(
        campaignPmId: String,
        type: CampaignType
    ) {
        PreferenceManager.getDefaultSharedPreferences(application)
            .edit()
            .putInt(
                when (type) {
                    CampaignType.GDPR -> "sp.key.gdpr.message.subcategory"
                    CampaignType.CCPA -> "sp.key.ccpa.message.subcategory"
                },
                MessageSubCategory.OTT.code
            )
            .apply()

        loadPrivacyManager(campaignPmId, type)
    }

    /**
     * One instance per interaction. It turns SDK callbacks into a single result on the
     * continuation and handles back presses while a Sourcepoint view is shown.
     */
    private class ConsentCallback(
        activity: FragmentActivity,
        private val plugin: SourcepointConsentManagementPlugin,
        private val continuation: CancellableContinuation<Action>,
        private val block: ((SpConsentLib) -> Unit)?,
    ) : ConsentClient() {
        private var currentView: View? = null
        /**
         * currentView is still null when this is built, so the callback starts disabled and is
         * turned on only in onUIReady.
         */
        private val backPressCallback =
            object : OnBackPressedCallback(currentView != null) {
                override fun handleOnBackPressed() {
                    val view = currentView ?: return
                    // Acts only while the view is still attached. It then removes the view and
                    // ends the interaction as CANCEL.
                    if (view.parent != null) {
                        Logger.instance.d(
                            "Sourcepoint dialog is visible. Handle back press manually by removing the dialog."
                        )
                        plugin.spConsentLibrary?.removeView(view)
                        isEnabled = false
                        currentView = null
                        continuation.resume(Action.CANCEL)
                    }
                }
            }

        init {
            // Tied to the activity's lifecycle, so the dispatcher drops the callback when the
            // activity is destroyed.
            activity.onBackPressedDispatcher.addCallback(activity, backPressCallback)
        }

        /**
         * CONFIRM does not resume here; the interaction waits for onConsentReady to deliver the
         * new consent. Other actions end the interaction at once. The super result is returned to
         * the SDK unchanged.
         */
        override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
            val result = super.onAction(view, consentAction)
            val action = plugin.toAction(consentAction)
            Logger.instance.d("User action is $action based on ConsentAction: $consentAction")

            when (action) {
                Action.CONFIRM -> {}
                else -> {
                    backPressCallback.isEnabled = false
                    continuation.resume(action)
                }
            }

            return result
        }

        override fun onConsentReady(consent: SPConsents) {
            Logger.instance.d("Sourcepoint consent is ready: $consent")
            plugin.spConsents = consent

            val consentLibrary = plugin.spConsentLibrary
            // The consent is stored first. Then, when a block was given and ready is false, the
            // block runs instead of finishing, so the suspension lasts until a later callback.
            if (!ready && consentLibrary != null && block != null) {
                block.invoke(consentLibrary)
                return
            }

            backPressCallback.isEnabled = false
            continuation.resume(Action.CONFIRM)
        }

        override fun onError(error: Throwable) {
            Logger.instance.w("Sourcepoint error: $error")
            backPressCallback.isEnabled = false
            continuation.resume(Action.ERROR)
        }

        /**
         * Removes the view but does not resume. The outcome comes from onAction, onConsentReady or
         * onError.
         */
        override fun onUIFinished(view: View) {
            plugin.spConsentLibrary?.removeView(view)
            backPressCallback.isEnabled = false
            currentView = null
            Logger.instance.d("Sourcepoint UI has been closed.")
        }

        /**
         * The view is kept so that a back press can remove it.
         */
        override fun onUIReady(view: View) {
            super.onUIReady(view)
            currentView = view
            backPressCallback.isEnabled = true
            plugin.spConsentLibrary?.showView(view)
            Logger.instance.d("Sourcepoint UI is ready.")
        }
    }

    /**
     * SHOW_OPTIONS counts as a confirmation along with the accept, reject and save actions. Any
     * action type not listed maps to ERROR.
     */
    fun toAction(consentAction: ConsentAction): Action =
        when (consentAction.actionType) {
            ActionType.ACCEPT_ALL,
            ActionType.REJECT_ALL,
            ActionType.SAVE_AND_EXIT,
            ActionType.SHOW_OPTIONS -> Action.CONFIRM
            ActionType.MSG_CANCEL,
            ActionType.PM_DISMISS -> Action.CANCEL
            else -> Action.ERROR
        }

    private fun toConsentType(campaignType: CampaignType): ConsentType =
        when (campaignType) {
            CampaignType.GDPR -> ConsentType.GDPR
            CampaignType.CCPA -> ConsentType.CCPA
        }

    /**
     * Unknown or misspelled language names fall back to ENGLISH.
     */
    private fun toMessageLanguage(name: String): MessageLanguage =
        try {
            MessageLanguage.valueOf(name)
        } catch (e: IllegalArgumentException) {
            MessageLanguage.ENGLISH
        }

    private suspend fun updateConsentState() {
        // LiveData.value may only be set on the main thread, hence the switch. If no campaign type
        // resolves, the state is GENERIC with a null opt-out.
        withContext(Dispatchers.Main) {
            val campaignType = getCampaignType()
            val consentType = campaignType?.let { toConsentType(it) } ?: ConsentType.GENERIC
            val didUserOptout = getConsentOptOut(campaignType)
            val userConsent = consentStateHelper.getCcpa()
            val tcfConsent = consentStateHelper.getTcfConsent()
            val jsSerializable =
                mapOf(
                    "gdpr" to mapOf("acceptedCategories" to spConsents?.gdpr?.consent?.acceptedCategories)
                )

            mutableConsentState.value =
                ConsentState(
                    consentType,
                    userConsent,
                    tcfConsent,
                    jsSerializable,
                    didUserOptout
                )
        }
    }

    /**
     * True once any consent has been stored since the last app stop. After the app goes to
     * background it stays false until the SDK reports consent again.
     */
    override fun hasUserConsented(): Boolean = spConsents != null
}
