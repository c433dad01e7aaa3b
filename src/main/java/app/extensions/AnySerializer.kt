/*
 * Encodes untyped values by matching the runtime type and recursing, through MapSerializer and
 * ListSerializer built on this object, into nested maps and lists. Decoding reads a JsonElement
 * and converts it with toPlainValue.
 */
package app.extensions

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

/**
 * Serializer class for nested types where [JsonElement] is not applicable.
 * Covers booleans, ints, floats, strings and nested maps and lists of them.
 */

@Serializer(forClass = Any::class)
object AnySerializer : KSerializer<Any> {
    override fun deserialize(decoder: Decoder): Any {
        // The whole subtree is read as one JsonElement first, so nested values come back already
        // converted.
        val element = decoder.decodeSerializableValue(JsonElement.serializer())
        return element.toPlainValue()
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Map keys are cast to String, and each nested value is routed back through this
        // serializer.
        when (value) {
            is Boolean -> encoder.encodeBoolean(value)
            is Int -> encoder.encodeInt(value)
            is Float -> encoder.encodeFloat(value)
            is String -> encoder.encodeString(value)

            is Map<*, *> -> @Suppress("UNCHECKED_CAST") MapSerializer(
                String.serializer(),
                AnySerializer
            ).serialize(encoder, value as Map<String, Any>)

            is List<*> -> @Suppress("UNCHECKED_CAST") ListSerializer(AnySerializer)
                .serialize(encoder, value as List<Any>)
        }
    }
}
