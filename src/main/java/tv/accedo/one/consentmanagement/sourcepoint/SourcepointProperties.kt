/*
 * Holds Sourcepoint consent settings for kotlinx.serialization, where every field has a default,
 * so absent keys decode to these fallbacks.
 */
package tv.accedo.one.consentmanagement.sourcepoint

import com.sourcepoint.cmplibrary.model.MessageLanguage
import kotlinx.serialization.Serializable

/**
 * Absent keys leave accountId at 0 and the property names empty, while campaignType keeps the raw
 * template text.
 */
@Serializable
data class SourcepointProperties(
    val accountId: Int = 0,
    val propertyName: String = "",
    val propertyNameLiquid: String = "",
    val campaigns: List<Campaign> = emptyList(),
    val messageLanguage: String = MessageLanguage.ENGLISH.value,
    val messageTimeout: Long = 3000L,
    // Liquid template that picks GDPR or CCPA from the stored TCF data
    val campaignType: String = "{% if tcData.IABTCF_gdprApplies == 1 %}GDPR{% else %}CCPA{% endif %}",
) {
    /**
     * Both fields default to null, so a campaign entry may leave out its type or pmId.
     */
    @Serializable
    data class Campaign(
        val type: String? = null,
        val pmId: String? = null,
    )
}
