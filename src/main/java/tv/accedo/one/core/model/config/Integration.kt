/*
 * Holds an integration's raw JSON configuration and the feature names it is active for, and
 * derives two values from that configuration lazily, computing each once on first access.
 */
package tv.accedo.one.core.model.config

import component.parser.OneComponentParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class Integration(
	@SerialName("configuration") val configuration: JsonObject? = null,
	@SerialName("activeForFeatures") val activeForFeatures: List<String> = emptyList(),
) {
	val userIdExpression: String? by lazy {
		// Stays null unless user_id is an object whose string entry is a primitive.
		val userIdObject = configuration?.get("user_id") as? JsonObject
		(userIdObject?.get("string") as? JsonPrimitive)?.content
	}

	val userProperties: Map<String, FieldDefinition>? by lazy {
		// An absent user_properties entry gives null, while a malformed one makes
		// decodeFromJsonElement throw on access.
		configuration?.get("user_properties")?.let { jsonElement ->
			OneComponentParser.json
				.decodeFromJsonElement(
					MapSerializer(String.serializer(), FieldDefinition.serializer()),
					jsonElement,
				)
		}
	}

	companion object {
		const val KEY_FEATURE_ANALYTICS = "ANALYTICS"
	}
}
