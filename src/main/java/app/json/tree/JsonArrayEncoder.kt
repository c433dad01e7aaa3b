/*
 * Walks a JsonArray one position at a time: nextElementIndex hands out indexes in order, indexTag
 * turns an index into its decimal string, and elementAt parses that string back to fetch the
 * element.
 */
package app.json.tree

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

internal class JsonArrayEncoder(json: Json, private val value: JsonArray) :
    AbstractJsonTreeArrayEncoder(json, value) {
    private val size: Int = array.size
    /**
     * Starts at -1 so the first call to nextElementIndex yields 0.
     */
    private var currentIndex = -1

    override val array: JsonArray
        get() = value

    override fun indexTag(descriptor: SerialDescriptor, index: Int): String {
        return index.toString()
    }

    override fun elementAt(tag: String): JsonElement {
        return array[tag.toInt()]
    }

    /**
     * With three elements this returns 0, 1, 2, then DECODE_DONE on every later call.
     */
    override fun nextElementIndex(descriptor: SerialDescriptor): Int {
        if (currentIndex < size - 1) {
            currentIndex++
            return currentIndex
        }
        return CompositeDecoder.DECODE_DONE
    }
}
