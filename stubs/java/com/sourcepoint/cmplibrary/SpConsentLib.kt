/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * creation/SpConsentLibStandIn.kt); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary

import android.view.View
import com.sourcepoint.cmplibrary.exception.CampaignType

/** The consent library bound to one activity. */
interface SpConsentLib {
    /** Asks for consent if none is stored yet, otherwise reports the stored one. */
    fun loadMessage()

    /** Shows the privacy manager [pmId] of the campaign [campaignType], whatever is stored. */
    fun loadPrivacyManager(pmId: String, campaignType: CampaignType)

    fun showView(view: View)

    fun removeView(view: View)

    fun dispose()
}
