/*
 * Reads IAB consent values from the default shared preferences and turns them into typed models.
 * Each property reads its key afresh on every access and yields an empty string when the key is
 * absent, so results follow the currently stored values. getTcfConsent combines three bit strings
 * parsed by parseConsentIds with the ids from getAdditionalConsent. getCcpa unwraps an optional
 * JSON wrapper before handing the string to parseCcpa.
 */
package consent

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import consent2.GdprConsent
import timber.log.Timber
import org.json.JSONObject
import tv.accedo.one.core.consentmanagement.models.CCPA

class ConsentStateHelper(context: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getCcpa(): CCPA {
        var privacyString = usPrivacyString
        if (privacyString.contains("{")) { // Sometimes the privacy string is contained by a JSON in the format of {"uspstring":"1227"}
            try {
                Timber.i("The IABUSPrivacy_String contains a JSON. Trying to extract the USPrivacy string.")
                // If the JSON lacks the uspstring key, optString yields an empty string, which
                // parseCcpa maps to notApplicable.
                privacyString = JSONObject(privacyString).optString("uspstring")
            } catch (e: Exception) {
                Timber.e(e)
                // Malformed JSON ends parsing here without trying the raw string.
                return CCPA.notApplicable
            }
        }
        return privacyString.parseCcpa()
    }

    /**
     * Arguments are positional: purposes, vendors, publisher custom purposes, then additional
     * consent ids.
     */
    fun getTcfConsent(): GdprConsent = GdprConsent(
        purposeConsents.parseConsentIds(),
        vendorConsents.parseConsentIds(),
        publisherCustomPurposesConsents.parseConsentIds(),
        getAdditionalConsent().consents
    )

    fun getAdditionalConsent(): AdditionalConsent {
        return try {
            // Splits only at the first tilde, e.g. "2~1.35.41" gives version 2 and ids [1, 35,
            // 41]; an empty string gives version 1 and no ids, and non-numeric ids are dropped.
            val parts = additionalConsentString.trim().split("~", limit = 2)
            AdditionalConsent(
                parts.getOrNull(0)?.toIntOrNull() ?: 1,
                parts.getOrNull(1)?.split(".")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
            )
        } catch (e: Exception) {
            Timber.e(e, "Couldn't parse Google Additional Consent: $additionalConsentString.")
            AdditionalConsent(1, emptyList())
        }
    }

    fun String.parseConsentIds(): List<Int> {
        return try {
            // A '1' at zero-based index i means id i+1 is consented, e.g. "0110" yields [2, 3];
            // any other character counts as not consented.
            this.mapIndexedNotNull { index, char -> if (char == '1') index + 1 else null }
        } catch (e: Exception) {
            emptyList<Int>()
        }
    }

    /**
     * The values are stored in the IAB recommended (formatted) form.
     */
    val purposeConsents: String get() = preferences.getString("IABTCF_PurposeConsents", "") ?: ""

    /**
     * Bit string of vendor consents, parsed the same way as purposes.
     */
    val vendorConsents: String get() = preferences.getString("IABTCF_VendorConsents", "") ?: ""

    val publisherCustomPurposesConsents: String get() = preferences.getString("IABTCF_PublisherCustomPurposesConsents", "") ?: ""

    val additionalConsentString: String get() = preferences.getString("IABTCF_AddtlConsent", "") ?: ""

    val tcString: String get() = preferences.getString("IABTCF_TCString", "") ?: ""

    val usPrivacyString: String get() = preferences.getString("IABUSPrivacy_String", "") ?: ""
}
