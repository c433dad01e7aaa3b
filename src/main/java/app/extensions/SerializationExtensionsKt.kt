/*
 * Turns kotlinx JSON trees into plain Kotlin maps, lists and primitive values by recursing through
 * objects and arrays. It also decodes a JSON element into a typed value, falling back to a raw
 * resource when that fails.
 */
package app.extensions

import android.content.Context
import androidx.annotation.RawRes
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.intOrNull

fun JsonElement.toPlainValue(): Any = when (this) {
    is JsonObject -> toPlainMap()
    is JsonArray -> toPlainList()
    is JsonPrimitive -> toPrimitiveValue()
}

/**
 * JsonNull becomes a new bare Any object rather than null, so the result type stays non-null.
 */
fun JsonPrimitive.toPrimitiveValue(): Any =
    when (this) {
        is JsonNull -> Any()
        else -> {
            // Strings keep their text. Other primitives try int, then boolean, then float, so 3
            // gives Int, true gives Boolean and 3.5 gives Float; float throws for content that is
            // none of these.
            when {
                isString -> content
                else -> intOrNull ?: booleanOrNull ?: float
            }
        }
    }

fun JsonArray.toPlainList(): List<Any> = map { it.toPlainValue() }

fun JsonObject.toPlainMap(): Map<String, Any> = mapValues { it.value.toPlainValue() }

/**
 * Decodes [jsonElement] with [deserializer] into type [T].
 * If decoding fails (e.g., due to type mismatch or a missing element), it falls back to local JSON from raw resources.
 */
fun <T> Json.decodeWithFallback(
    context: Context,
    deserializer: DeserializationStrategy<T>,
    jsonElement: JsonElement?,
    @RawRes fallbackRawRes: Int
): T {
    return try {
        // The !! turns a null element into an exception, so a null input also goes to the
        // fallback.
        decodeFromJsonElement(deserializer, jsonElement!!)
    } catch (e: Exception) {
        // Any exception from the first decode leads here; errors from reading or decoding the raw
        // resource are not caught and reach the caller.
        val localJson = context.readRawResource(fallbackRawRes)
        decodeFromString(deserializer, localJson)
    }
}
