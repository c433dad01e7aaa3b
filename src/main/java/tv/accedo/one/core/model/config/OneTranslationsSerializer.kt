/*
 * Decodes translations from one JSON object into a plain map and into per-namespace JSON text, and
 * encodes only the plain map back.
 */
package tv.accedo.one.core.model.config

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

@Serializer(forClass = OneTranslations::class)
object OneTranslationsSerializer : KSerializer<OneTranslations> {

    /**
     * Needs a JSON decoder, since decoding straight to JsonObject fails for other formats.
     */
    override fun deserialize(decoder: Decoder): OneTranslations {
        val jsonObject = decoder.decodeSerializableValue(JsonObject.serializer())
        val translationsMap = jsonObject.toPlainMap()

        // Keeps each top-level value as JSON text, e.g. {"translations":{"a":"b"}} maps
        // "translations" to {"a":"b"}.
        val jsonByNamespace = jsonObject.mapValues { (_, value) ->
            value.toString()
        }

        return OneTranslations(
            translations = translationsMap,
            jsonByNamespace = jsonByNamespace
        )
    }

    /**
     * jsonByNamespace is not written, so it exists again only when decoding rebuilds it from the
     * same keys.
     */
    override fun serialize(encoder: Encoder, value: OneTranslations) {
        encoder.encodeSerializableValue(
            MapSerializer(String.serializer(), AnySerializer.nullable),
            value.translations
        )
    }
}
