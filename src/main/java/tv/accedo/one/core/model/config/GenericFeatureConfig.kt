/*
 * Serializable feature toggle whose missing fields decode to disabled, an empty key and no JSON
 * properties.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class GenericFeatureConfig(
	@SerialName("enabled") val enabled: Boolean = false,
	@SerialName("key") val key: String = "",
	@SerialName("properties") val properties: JsonElement? = null,
)
