/*
 * Holds one audio track's language, label and optional url.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class AudioTrack(
    val languageCode: String,
    val label: String,
    val url: String = ""
) {
    /**
     * Declared outside the constructor, so equals and copy ignore it, and each copy gets a new
     * random id.
     */
    val internalId: String = "internal/${UUID.randomUUID()}"
}
