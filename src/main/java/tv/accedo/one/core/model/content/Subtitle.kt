package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Class that represent information around a subtitle
 */
@Serializable
data class Subtitle(
    /**
     * [url] refer to the path to the subtitle's url
     */
    val url: String,
    /**
     * [type] is the type of the subtitle
     */
    val type: SubtitleType = SubtitleType.UNKNOWN,
    /**
     * [languageCode] refer to the Subtitle languageCode
     */
    val languageCode: String = "",
    /**
     * [label] is the label of the Subtitle
     */
    val label: String = "",
    val kind: String = ""
) {

    /**
     * A fresh random id per instance, outside equals/hashCode; copy() produces a different one.
     */
    val internalId: String = "internal/${UUID.randomUUID()}"

    enum class SubtitleType {
        UNKNOWN, TTML, SAMI, SUB_RIP, WEBVTT, MP4TT;

        /**
         * UNKNOWN and SAMI have no mapping and return an empty string.
         */
        fun toMimeType(): String {
            return when (this) {
                TTML -> "application/ttml+xml"
                SUB_RIP -> "application/x-subrip"
                WEBVTT -> "text/vtt"
                MP4TT -> "application/x-mp4-vtt"
                else -> ""
            }
        }
    }
}
