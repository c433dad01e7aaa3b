/*
 * Holds a parsed additional consent version number and its list of consented ids.
 */
package consent

data class AdditionalConsent(val version: Int, val consents: List<Int>)
