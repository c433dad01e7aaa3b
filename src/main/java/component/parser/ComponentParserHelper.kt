/*
 * Helpers that turn Jackson JSON trees into component model values: margin groups, relative sizes,
 * enums, per-size maps, and plain Kotlin maps and lists. All three margin parsers go through
 * parseSizeEnumWrapper, which calls parseSizeMap four times on one property object. parseSizeMap
 * decodes that object with the shared lenient Json below. Missing or unreadable input falls back
 * to defaults, the first enum constant or empty maps, and enum misses are reported through
 * logParseError. The toPlain functions call each other recursively to copy nested arrays and
 * objects.
 */
package component.parser

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.DoubleNode
import com.fasterxml.jackson.databind.node.IntNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import timber.log.Timber
import tv.accedo.one.core.model.components.ComponentType
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.RelativeSize
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.defaultValues

/**
 * Shared instance whose fields supply the property names used as lookup keys throughout this file.
 */
val defaultProperties = ItemTemplateRuleProperties()

/**
 * Lenient mode lets parseSizeMap accept relaxed JSON, such as unquoted keys or string values.
 */
val json =
        Json {
          isLenient = true
        }

fun parseMargins(propertiesNode: JsonNode): Margins {
    return parseSizeEnumWrapper(propertiesNode, defaultProperties.margins)
}

fun parseOuterMargins(propertiesNode: JsonNode): Margins {
    return parseSizeEnumWrapper(propertiesNode, defaultProperties.outerMargins)
}

fun parseInnerMargins(propertiesNode: JsonNode): Margins {
    return parseSizeEnumWrapper(propertiesNode, defaultProperties.innerMargins)
}

fun parseRelativeSizes(propertiesNode: JsonNode): RelativeSizes {
    // A missing width or height falls back to the default RelativeSize, passed through toString
    // and parseEnum. A present value that names no constant gets the enum's first constant and a
    // log entry.
    val relativeSizeStringWidth =
            propertiesNode.get(defaultProperties.relativeWidth)?.asText()

    val relativeSizeStringHeight =
            propertiesNode.get(defaultProperties.relativeHeight)?.asText()

    return RelativeSizes(
            parseEnum(
                    relativeSizeStringWidth
                            ?: defaultValues.relativeSize.toString(),
                    RelativeSize::class.java
            ),
            parseEnum(
                    relativeSizeStringHeight
                            ?: defaultValues.relativeSize.toString(),
                    RelativeSize::class.java
            )
    )
}

fun <T : Enum<T>> parseEnum(
        enumValue: String,
        enumType: Class<T>,
        shouldLogError: Boolean = true
): T {
    for (enumConstant in enumType.enumConstants) {
        // Matching ignores case, so a value like "fill" would match a constant named FILL.
        if (enumConstant.name.equals(enumValue, ignoreCase = true)) {
            return enumConstant
        }
    }

    // The key is the enum type name joined to the value, so logParseError uses its generic message
    // unless that text equals one of its three named keys.
    if (shouldLogError) {
        logParseError(
                "${enumType.name}-$enumValue",
                ComponentType.UNKNOWN,
                defaultValues.emptyStringValue
        )
    }
    return enumType.enumConstants[0]
}

fun parseFormFactorContent(node: JsonNode?, formFactor: String): Map<String, Any> {
    // Content is read only when node[formFactor] has a non-null properties child. A null node, a
    // missing form factor or a null properties value each give an empty map, and this check is
    // what makes the non-null assertion below hold.
    if (node?.get(formFactor)?.hasNonNull(defaultProperties.properties) == true) {
        val contentNode = node.get(formFactor)?.get(defaultProperties.properties)
        return contentNode!!.toContentMap()
    }
    return emptyMap()
}

fun <T> parseSizeMap(
        jsonNode: JsonNode?,
        name: String,
        typeSerializer: KSerializer<T>
): HashMap<SizeEnum, T> {
    return try {
        // A null node or a missing name child skips the block and yields an empty HashMap through
        // the elvis below.
        jsonNode?.get(name)?.let {
            // Only keys spelled exactly like a SizeEnum constant name survive, and this filter is
            // case-sensitive, unlike parseEnum. That is why valueOf below cannot fail; other keys
            // are dropped without a log entry.
            val stringEnumMap = SizeEnum.values().associateBy { size -> size.name }
            val filteredMap =
                    json.decodeFromString(
                            MapSerializer(String.serializer(), typeSerializer),
                            it.toString()
                    )
                            .filterKeys { key -> key in (stringEnumMap) }
            filteredMap
                    .mapKeys { (key) -> SizeEnum.valueOf(key) }
                    .let(::HashMap)
        }
                ?: HashMap()
    } catch (e: Exception) {
        // Any decode failure, such as a value that doesn't fit T or a node that isn't an object,
        // is logged and yields an empty map instead of propagating.
        Timber.e(e, "Failed to parse SizeMap ($name)")
        HashMap()
    }
}

/**
 * Reads one property object and builds four independent size maps from it. A missing property
 * makes all four maps empty.
 */
fun parseSizeEnumWrapper(propertiesNode: JsonNode, fieldName: String): Margins {
    val property = propertiesNode.get(fieldName)
    val margins = parseSizeMap(property, defaultProperties.margin, Int.serializer())
    val padding = parseSizeMap(property, defaultProperties.padding, Int.serializer())
    val gap = parseSizeMap(property, defaultProperties.gap, Int.serializer())
    val radius = parseSizeMap(property, defaultProperties.radius, Int.serializer())
    // Margins takes left, top, right and bottom, filled here with padding, margin, radius and gap,
    // which is not the order they are parsed above.
    return Margins(padding, margins, radius, gap)
}

fun logParseError(key: String, componentType: ComponentType, componentID: String) {
    when (key) {
        defaultProperties.id ->
                Timber.w("Component ID is missing, type = %s", componentType)
        defaultProperties.properties ->
                Timber.w(
                        "Component doesn't contain a 'properties' object, ID = %s, type = %s",
                        componentID,
                        componentType
                )
        defaultProperties.unsupportedType ->
                Timber.w(
                        "Component is not one of the supported component types, ID = %s",
                        componentID
                )
        else -> Timber.w("Unknown error, ID = %s, type = %s", componentID, componentType)
    }
}

/**
 * Each Jackson node kind maps to a Kotlin value. Any other kind, such as a null node or a long,
 * float or big-number node, becomes an empty string, so the result never holds nulls.
 */
fun JsonNode.toPlainValue(): Any =
        when (this) {
            is BooleanNode -> asBoolean(false)
            is TextNode -> asText("")
            is IntNode -> asInt(0)
            is DoubleNode -> asDouble(0.0)
            is ArrayNode -> toPlainList()
            is ObjectNode -> toPlainMap()
            else -> ""
        }

fun ArrayNode.toPlainList(): List<Any> {
    return map { it.toPlainValue() }
}

/**
 * The return type is Any so it fits toPlainValue, but the value is a MutableMap<String, Any>.
 */
fun ObjectNode.toPlainMap(): Any {
    val entries = fields()
    val contentProvider = mutableMapOf<String, Any>()
    while (entries.hasNext()) {
        val (key, value) = entries.next()
        contentProvider[key] = value.toPlainValue()
    }
    return contentProvider
}

/**
 * Performs the same copy as toPlainMap, but works on any JsonNode and returns a Map type. For a
 * non-object node, fields() yields nothing, so the result is an empty map.
 */
fun JsonNode.toContentMap(): Map<String, Any> {
    val entries = fields()
    val contentProvider = mutableMapOf<String, Any>()
    while (entries.hasNext()) {
        val (key, value) = entries.next()
        contentProvider[key] = value.toPlainValue()
    }
    return contentProvider
}
