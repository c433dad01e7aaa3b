/*
 * Serializable video player settings, where every field has a default, so JSON missing any field
 * still decodes and `properties` is left null.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VideoPlayerConfig(
    val enabled: Boolean = false,
    val key: String = "",
    val adsExtensions: List<String> = emptyList(),
    val properties: JsonElement? = null,
)
