/*
 * Decodes a field definition by reading the input as a JSON object, converting it with toPlainMap
 * and copying the result into a new FieldDefinition. Encoding writes the definition back as a
 * string-to-string map. The descriptor names the class but declares no elements.
 */
package tv.accedo.one.core.model.config

import app.extensions.toPlainMap
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

@OptIn(ExperimentalSerializationApi::class)
@Serializer(
    forClass = FieldDefinition::class
)
internal object FieldDefinitionSerializer : KSerializer<FieldDefinition> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("tv.accedo.one.core.model.config.FieldDefinition")

    /**
     * Needs a decoder that can produce a JsonObject, such as the kotlinx JSON format.
     */
    override fun deserialize(decoder: Decoder): FieldDefinition {
        (decoder.decodeSerializableValue(JsonObject.serializer())
            .toPlainMap() as Map<String, String>)
            .run {
                return FieldDefinition(this)
            }
    }

    override fun serialize(encoder: Encoder, value: FieldDefinition) {
        // Encodes the entries directly, so {"string": "title"} is written as an object with that
        // one entry.
        MapSerializer(String.serializer(), String.serializer()).serialize(encoder, value)
    }
}
