package app.extensions

import android.content.Context
import fo.d_2
import app.annotations.u0_2
import ko.a_2
import ko.m_2
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun JsonElement.toPlainValue(): Any = when (this) {
    is JsonObject -> toPlainMap()
    is JsonArray -> toPlainList()
    is JsonPrimitive -> toPrimitiveValue()
}

/**
 * JsonNull becomes a fresh Any() so the return stays non-null. Two nulls never compare equal.
 */
fun JsonPrimitive.toPrimitiveValue(): Any =
    when (this) {
        is JsonNull -> Any()
        else -> {
            when {
                // Quoted primitives keep their raw text, so "1" stays a String rather than a
                // number.
                isString -> content
                else -> m_2.s(this) ?: m_2.l(this) ?: m_2.p(this)
            }
        }
    }

fun JsonArray.toPlainList(): List<Any> = map { it.toPlainValue() }

fun JsonObject.toPlainMap(): Map<String, Any> = mapValues { it.value.toPlainValue() }

/**
 * Decodes [jsonElement] with [deserializer] into type [T].
 * If decoding fails (e.g., due to type mismatch or a missing element), it falls back to local JSON from raw resources.
 */
fun <T> a_2.decodeWithFallback(
    context: Context,
    deserializer: d_2<out T>,
    jsonElement: JsonElement?,
    @u0_2 fallbackRawRes: Int
): T {
    return try {
        // A null element throws here and is caught, so a missing element also uses the
        // raw-resource fallback.
        f(deserializer, jsonElement!!)
    } catch (e: Exception) {
        // Errors reading or decoding the fallback are not caught and reach the caller.
        val localJson = context.readRawResource(fallbackRawRes)
        b(deserializer, localJson)
    }
}
