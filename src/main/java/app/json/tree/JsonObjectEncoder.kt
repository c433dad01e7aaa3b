/*
 * Collects an object's properties into a mutable map and turns them into a JsonObject on request.
 * Each encoded element arrives through putElement keyed by name, and getCurrent wraps the map
 * gathered so far. Optional elements whose value is null are dropped before reaching the base
 * class unless explicitNulls is set.
 */
package app.json.tree

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal open class JsonObjectEncoder(json: Json, nodeConsumer: Function1<JsonElement, Unit>) :
    AbstractJsonTreeEncoder(json, nodeConsumer) {
    /**
     * Keyed by property name; a second put with the same key replaces the earlier element.
     */
    val properties = mutableMapOf<String, JsonElement>()

    override fun <T : Any> encodeOptionalElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T?>,
        value: T?
    ) {
        // Null values are written only when the configuration asks for explicit nulls
        if (value != null || this.configuration.explicitNulls) {
            super.encodeOptionalElement(descriptor, index, serializer, value)
        }
    }


    override fun getCurrent(): JsonElement {
        // Built from the map at call time, so it reflects every property put before this call.
        return JsonObject(properties)
    }

    override fun putElement(key: String, element: JsonElement) {
        properties.put(key, element)
    }

}
