/*
 * Describes offline settings decoded with kotlinx.serialization, where every field has a default
 * so a missing entry decodes to that default.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class OfflineConfig(
    val enabled : Boolean = false,
    val key : String = "",
    val properties: Properties = Properties()
) {
    /**
     * The format strings are templates; the duration template shows hours and minutes when the
     * duration is at least 3600, and minutes alone otherwise.
     */
    @Serializable
    data class Properties(
        val itemImage : String = "",
        val expirationFormat : String = "{{ download.expiresAtEpoch | date: '%m/%d'}}",
        val durationFormat : String = "{% if item.video.duration >= 3600 %}" +
                "{{item.video.duration | dateUTC: '%kh %Mmin'}}" +
                "{% else %}" +
                "{{item.video.duration | dateUTC: '%Mmin'}}" +
                "{% endif %}"
    )
}
