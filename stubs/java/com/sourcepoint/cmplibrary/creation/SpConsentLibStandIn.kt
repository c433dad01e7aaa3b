/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * SpConsentLibStandIn below); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentActionImpl
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.CCPAConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants
import com.sourcepoint.cmplibrary.model.exposed.SPCCPAConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent

/**
 * The library bound to [activity]. The message is a plain view built here (title, text, accept / reject
 * buttons, and cancel in the privacy manager) handed to [SpClient.onUIReady]; the app shows and removes it
 * with [showView] / [removeView]. The choice is kept per account and property, so later [loadMessage] calls
 * report it without asking again, and written to the IAB preference keys the app reads
 * (IABTCF_gdprApplies, IABTCF_PurposeConsents, IABTCF_PublisherCustomPurposesConsents, IABUSPrivacy_String).
 */
internal class SpConsentLibStandIn(
    private val spConfig: SpConfig,
    private val activity: Activity,
    private val spClient: SpClient
) : SpConsentLib {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
    private val choiceKey = "sp.standin.choice.${spConfig.accountId}.${spConfig.propertyName}"
    private var shownView: View? = null
    private var disposed = false

    /** GDPR when it is configured (it is the campaign the IAB TCF keys describe), else CCPA. */
    private val campaignType: CampaignType
        get() = if (spConfig.campaigns.contains(CampaignType.CCPA) && !spConfig.campaigns.contains(CampaignType.GDPR))
            CampaignType.CCPA else CampaignType.GDPR

    /**
     * No network request is made in this stub: a choice already stored under choiceKey is reported
     * at once, and otherwise a view built on the device is handed over, whereas the Sourcepoint
     * library fetches the message from its servers and renders it in a WebView.
     */
    override fun loadMessage() {
        if (disposed) return
        when (preferences.getString(choiceKey, null)) {
            CHOICE_ACCEPTED -> report(accepted = true)
            CHOICE_REJECTED -> report(accepted = false)
            else -> spClient.onUIReady(buildMessageView(pmId = null, campaignType = campaignType))
        }
    }

    override fun loadPrivacyManager(pmId: String, campaignType: CampaignType) {
        if (disposed) return
        spClient.onUIReady(buildMessageView(pmId = pmId, campaignType = campaignType))
    }

    override fun showView(view: View) {
        if (view.parent != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        shownView = view
        view.requestFocus()
    }

    override fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        if (shownView === view) shownView = null
    }

    override fun dispose() {
        disposed = true
        shownView?.let { removeView(it) }
    }

    private fun buildMessageView(pmId: String?, campaignType: CampaignType): View {
        val density = activity.resources.displayMetrics.density
        val padding = (24 * density).toInt()
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.argb(0xEE, 0x10, 0x10, 0x14))
            isClickable = true
            isFocusable = true
        }
        root.addView(TextView(activity).apply {
            // Every text is fixed English; spConfig.messageLanguage is never read, unlike the
            // library, which picks the message language from it.
            text = if (pmId == null) "Your privacy" else "Privacy settings"
            textSize = 22f
            setTextColor(Color.WHITE)
        })
        root.addView(TextView(activity).apply {
            text = when (campaignType) {
                CampaignType.GDPR -> "We and our partners use cookies and similar technologies to personalise content and ads " +
                    "and to measure their performance. Choose whether you agree."
                CampaignType.CCPA -> "We may share your personal information with partners for advertising. " +
                    "You can opt out of the sale of your personal information."
            }
            textSize = 16f
            setTextColor(Color.LTGRAY)
            setPadding(0, padding / 2, 0, padding / 2)
        })
        val buttons = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        fun addButton(label: String, onClick: () -> Unit): Button =
            Button(activity).apply {
                text = label
                isFocusable = true
                setOnClickListener { onClick() }
            }.also { buttons.addView(it) }
        val accept = addButton("Accept all") { choose(root, ActionType.ACCEPT_ALL, campaignType, pmId) }
        addButton(if (campaignType == CampaignType.CCPA) "Do not sell" else "Reject all") {
            choose(root, ActionType.REJECT_ALL, campaignType, pmId)
        }
        if (pmId != null) {
            addButton("Cancel") { choose(root, ActionType.PM_DISMISS, campaignType, pmId) }
        }
        root.addView(buttons)
        root.post { accept.requestFocus() }
        return root
    }

    private fun choose(view: View, actionType: ActionType, campaignType: CampaignType, pmId: String?) {
        // The ConsentAction that onAction returns is ignored here, unlike the library, which goes
        // on with the action the client returns.
        spClient.onAction(view, ConsentActionImpl(actionType, campaignType, pmId))
        when (actionType) {
            ActionType.ACCEPT_ALL, ActionType.REJECT_ALL -> {
                val accepted = actionType == ActionType.ACCEPT_ALL
                preferences.edit().putString(choiceKey, if (accepted) CHOICE_ACCEPTED else CHOICE_REJECTED).apply()
                report(accepted)
                spClient.onUIFinished(view)
            }
            else -> spClient.onUIFinished(view)
        }
    }

    /** Writes the IAB keys for the choice and reports the consents. */
    private fun report(accepted: Boolean) {
        val gdprApplies = campaignType == CampaignType.GDPR
        val purposes = (if (accepted) "1" else "0").repeat(PURPOSE_COUNT)
        val usPrivacy = if (!gdprApplies) (if (accepted) "1YNN" else "1YYN") else "1---"
        // Only these four keys are written, with every purpose the same bit (accepted gives
        // "1111111111"), and no IABTCF_TCString; euconsent stays empty, unlike the library, which
        // stores the encoded TC string.
        preferences.edit()
            .putInt("IABTCF_gdprApplies", if (gdprApplies) 1 else 0)
            .putString("IABTCF_PurposeConsents", if (gdprApplies) purposes else "")
            .putString("IABTCF_PublisherCustomPurposesConsents", if (gdprApplies) purposes else "")
            .putString("IABUSPrivacy_String", usPrivacy)
            .apply()
        val tcData = mapOf<String, Any?>(
            "IABTCF_gdprApplies" to if (gdprApplies) 1 else 0,
            "IABTCF_PurposeConsents" to if (gdprApplies) purposes else ""
        )
        val consents = SPConsents(
            gdpr = SPGDPRConsent(
                GDPRConsent(
                    tcData = tcData,
                    grants = mapOf(
                        "publisher" to GDPRPurposeGrants(
                            granted = accepted,
                            purposeGrants = (1..PURPOSE_COUNT).associate { it.toString() to accepted }
                        )
                    ),
                    acceptedCategories = if (accepted) (1..PURPOSE_COUNT).map { it.toString() } else emptyList(),
                    applies = gdprApplies
                )
            ),
            ccpa = SPCCPAConsent(
                CCPAConsent(
                    uspstring = usPrivacy,
                    status = if (accepted) "consentedAll" else "rejectedAll",
                    rejectedAll = !accepted,
                    applies = !gdprApplies
                )
            )
        )
        spClient.onConsentReady(consents)
        spClient.onSpFinished(consents)
    }

    private companion object {
        const val CHOICE_ACCEPTED = "accepted"
        const val CHOICE_REJECTED = "rejected"
        /** The ten purposes of IAB TCF v2. */
        const val PURPOSE_COUNT = 10
    }
}
