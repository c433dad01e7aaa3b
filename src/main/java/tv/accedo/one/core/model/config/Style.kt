/*
 * Serializable style with background and focus strings, defaulting to OPAQUE and BOX when absent.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Style(
    val background: String = OPAQUE,
    val focus: String = BOX,
) {
    /**
     * Fields are plain strings, so values outside these constants still deserialize unchanged.
     */
    companion object {
        const val OPAQUE = "OPAQUE"
        const val GRADIENT = "GRADIENT"
        const val BOX = "BOX"
        const val LINE = "LINE"
    }
}
