/*
 * Holds Youbora analytics settings as kotlinx-serializable data, with a default for every field so
 * decoding still succeeds when keys are missing.
 */
package tv.accedo.one.analytics.youbora

import kotlinx.serialization.Serializable

@Serializable
data class YouboraProperties(
    val accountCode: String = "",
    val transactionCode: String? = null,
    val customMetaData: CustomMetadata? = null,
    val consentOptOutEvaluation: String = "",
) {
    /**
     * Groups string key-value pairs by category; an omitted category decodes to null rather than
     * an empty map.
     */
    @Serializable
    data class CustomMetadata(
        val app: Map<String, String>? = null,
        val device: Map<String, String>? = null,
        val media: Map<String, String>? = null,
        val extra: Map<String, String>? = null,
    )
}
