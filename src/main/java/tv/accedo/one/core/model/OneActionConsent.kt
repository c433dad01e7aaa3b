package tv.accedo.one.core.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Indicates the user should be navigated to the privacy law settings.
 *
 * @see OneAction
 */
@Serializable
@SerialName(value = "openPrivacyLawSettings")
@Parcelize
class OneActionConsent : OneAction() {
    companion object {
        /**
         * Serialized as kind "openPrivacyLawSettings". It is not a data class, so separate
         * instances are never equal.
         */
        fun instance(): OneActionConsent = OneActionConsent()
    }
}
