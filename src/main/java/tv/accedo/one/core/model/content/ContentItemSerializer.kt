/*
 * Converts between JSON and ContentItem: decoding reads the whole value as a JSON object and wraps
 * its toPlainMap result, and encoding writes the item as a map of string keys to nullable values.
 */
package tv.accedo.one.core.model.content

import app.extensions.AnySerializer
import app.extensions.toPlainMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

@Serializer(forClass = ContentItem::class)
object ContentItemSerializer : KSerializer<ContentItem> {

    override fun deserialize(decoder: Decoder): ContentItem {
        // JsonObject.serializer needs a JSON decoder, so decoding works only within the JSON
        // format.
        val jsonObject = decoder.decodeSerializableValue(JsonObject.serializer())

        return ContentItem(jsonObject.toPlainMap())
    }

    override fun serialize(encoder: Encoder, value: ContentItem) {
        MapSerializer(String.serializer(), AnySerializer.nullable).serialize(encoder, value)
    }
}
