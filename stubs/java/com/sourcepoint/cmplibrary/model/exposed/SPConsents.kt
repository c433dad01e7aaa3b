/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * creation/SpConsentLibStandIn.kt); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary.model.exposed

/** The consents of every campaign that ran. */
data class SPConsents(
    val gdpr: SPGDPRConsent? = null,
    val ccpa: SPCCPAConsent? = null
)

data class SPGDPRConsent(val consent: GDPRConsent)

/** GDPR consent: the IAB TCF values ([tcData], keyed like the IABTCF_ preferences), per-vendor grants, accepted purposes. */
data class GDPRConsent(
    val euconsent: String = "",
    val tcData: Map<String, Any?> = emptyMap(),
    val grants: Map<String, GDPRPurposeGrants> = emptyMap(),
    val acceptedCategories: List<String> = emptyList(),
    val applies: Boolean = true
)

data class GDPRPurposeGrants(
    val granted: Boolean = false,
    val purposeGrants: Map<String, Boolean> = emptyMap()
)

data class SPCCPAConsent(val consent: CCPAConsent)

/** CCPA consent: the IAB US Privacy string, e.g. "1YNN", and whether the user rejected all. */
data class CCPAConsent(
    val uspstring: String = "1---",
    val status: String = "",
    val rejectedAll: Boolean = false,
    val applies: Boolean = true
)
