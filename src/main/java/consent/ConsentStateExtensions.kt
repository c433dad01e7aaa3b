/*
 * Extension helpers that look up GDPR vendors and purpose names, decide from a consent state
 * whether a prompt is needed, and convert CCPA values to and from a four-character privacy string.
 * parseCcpa reads one character per field and falls back to notApplicable on empty, wrong-length
 * or failing input. toCcpaString writes the same four fields back in the same order.
 */
package consent

import consent2.GdprConsent
import timber.log.Timber
import tv.accedo.one.core.consentmanagement.models.CCPA
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin

/**
 * Returns the first vendor whose internal id matches, or null when none does; later duplicates are
 * ignored.
 */
fun GdprConsent.findVendor(internalId: String) = customVendorConsentList.firstOrNull { it.internalIdValue == internalId }

/**
 * Reverse lookup that scans the entries for an exact name match and returns its key, or null.
 */
fun GdprConsent.ConsentPurposes.findPurposeId(purpose: String) = purposeNames.entries.firstOrNull { it.value == purpose }?.key

@Suppress("ComplexMethod")
fun ConsentManagementPlugin.ConsentState.needsConsentPrompt() = when (this.type) {
    ConsentManagementPlugin.ConsentType.GDPR -> {
        // Both purpose 3 and purpose 4 have to be consented
        this.gdpr.purposeConsentList.containsAll(listOf(3, 4))
    }
    ConsentManagementPlugin.ConsentType.CCPA -> {
        // False once the user has opted out
        this.ccpa.optOut != CCPA.Option.YES
    }
    else -> false
}

fun String.parseCcpa(): CCPA {
    // For example "1YNN" has length 4 and takes the parsing branch, while a non-digit version
    // character falls back to 1 instead of failing.
    return when (this.length) {
        4 -> {
            try {
                CCPA(
                    version = this[0].digitToIntOrNull() ?: 1, // Version 1 forced if not available
                    notice = this[1].parseCcpaOption(),
                    optOut = this[2].parseCcpaOption(),
                    lspa = this[3].parseCcpaOption()
                )
            } catch (e: Exception) {
                Timber.e(e, "Parsing CCPA privacy string ($this) has failed. Return with NOT_APPLICABLE.")
                CCPA.notApplicable
            }
        }
        0 -> CCPA.notApplicable
        else -> {
            Timber.w("Incorrect CCPA privacy string: $this. It must be 4 characters length. Return with NOT_APPLICABLE.")
            CCPA.notApplicable
        }
    }
}

/**
 * Builds a code-to-option map on each call and looks up the single character as a string; unknown
 * characters become NOT_APPLICABLE.
 */
fun Char.parseCcpaOption(): CCPA.Option = CCPA.Option.values().associateBy { it.code }[this.toString()] ?: CCPA.Option.NOT_APPLICABLE

/**
 * Inverse of parseCcpa, but a version of 10 or more would give a string longer than four
 * characters.
 */
fun CCPA.toCcpaString(): String = "$version${notice.code}${optOut.code}${lspa.code}"

/**
 * Returns null when no name is registered for the id.
 */
fun GdprConsent.ConsentPurposes.getPurposeName(purpose: Int) = purposeNames[purpose]
