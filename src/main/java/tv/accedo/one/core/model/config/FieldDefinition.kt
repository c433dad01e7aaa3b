/*
 * Stores a field's type and expression as a string map, where the key names the type and the value
 * is the expression. The map is read from and written to serialized form through
 * FieldDefinitionSerializer.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable(with = FieldDefinitionSerializer::class)
class FieldDefinition : HashMap<String, String> {
    constructor() : super()
    constructor(contentMap: Map<String, String>) : super() {
        putAll(contentMap)
    }

    /**
     * Builds a single entry, so NUMBER with "a+b" becomes {"number": "a+b"}.
     */
    constructor(type: FieldType = FieldType.STRING, expression: String) : super() {
        put(type.key, expression)
    }

    /**
     * Computed once, from the first key upper-cased to match an enum name. An empty map or an
     * unknown key gives NONE, and later changes to the map are not reflected.
     */
    val type: FieldType by lazy {
        return@lazy try {
            FieldType.valueOf(keys.first().uppercase())
        } catch (e: Exception) {
            FieldType.NONE
        }
    }

    /**
     * The first value, or null when the map is empty; like type, it is fixed on first access.
     */
    val expression by lazy {
        return@lazy if (values.isNotEmpty()) values.first() else null
    }

    override fun toString(): String {
        return "FieldDefinition(type=$type, expression='$expression')"
    }

    enum class FieldType(val key: String) {
        STRING("string"),
        NUMBER("number"),
        BOOLEAN("boolean"),
        OBJECT("object"),
        ARRAY("array"),
        NONE("");

        override fun toString(): String {
            return "FieldType(key='$key')"
        }
    }

}
