/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * SpConsentLibStandIn below); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage

/** The account, property and campaigns the library asks consent for. */
data class SpConfig(
    val accountId: Int,
    val propertyName: String,
    val campaigns: List<CampaignType>,
    val messageLanguage: MessageLanguage,
    val messageTimeout: Long,
    val campaignsEnv: CampaignsEnv
)

class SpConfigDataBuilder {
    private var accountId = 0
    private var propertyName = ""
    private var messLanguage = MessageLanguage.ENGLISH
    private var messageTimeout = 3000L
    private var campaignsEnv = CampaignsEnv.PUBLIC
    private val campaigns = mutableListOf<CampaignType>()

    fun setAccountId(accountId: Int) { this.accountId = accountId }
    fun setPropertyName(propertyName: String) { this.propertyName = propertyName }
    fun setMessLanguage(language: MessageLanguage) { this.messLanguage = language }
    fun setMessageTimeout(timeout: Long) { this.messageTimeout = timeout }
    fun setCampaignsEnv(env: CampaignsEnv) { this.campaignsEnv = env }

    /** Adds a campaign: `+CampaignType.GDPR`. */
    operator fun CampaignType.unaryPlus() {
        if (this !in campaigns) campaigns.add(this)
    }

    fun build(): SpConfig =
        SpConfig(accountId, propertyName, campaigns.toList(), messLanguage, messageTimeout, campaignsEnv)
}

fun config(dsl: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(dsl).build()

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    SpConsentLibStandIn(spConfig, activity, spClient)
