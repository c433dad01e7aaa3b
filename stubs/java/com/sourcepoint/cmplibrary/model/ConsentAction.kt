/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * creation/SpConsentLibStandIn.kt); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.ActionType

/** One action the user took on a message or privacy manager. */
interface ConsentAction {
    val actionType: ActionType
    val campaignType: CampaignType
    val pmId: String?
    val privacyManagerId: String?
        get() = pmId
}

/** The stand-in's action. */
data class ConsentActionImpl(
    override val actionType: ActionType,
    override val campaignType: CampaignType,
    override val pmId: String? = null
) : ConsentAction
