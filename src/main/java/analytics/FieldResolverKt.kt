package analytics

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.FieldDefinition

/**
 * Resolve a single [FieldDefinition] to a typed value.
 * Returns null if the expression is missing, the type is not a scalar,
 * or the evaluated value can't be converted.
 */
fun FieldDefinition.resolveFieldValue(bindingContext: BindingContext): Any? {
    // Without an expression the result is null for every field type.
    val expression = expression ?: return null
    return when (type) {
        FieldDefinition.FieldType.STRING -> bindingContext.evaluate(expression)
        FieldDefinition.FieldType.NUMBER -> bindingContext.evaluate(expression).toDoubleOrNull()
        FieldDefinition.FieldType.BOOLEAN -> bindingContext.evaluate(expression).toBooleanStrictOrNull()
        // Non-scalar types always resolve to null, so resolveFieldMap leaves them out.
        FieldDefinition.FieldType.OBJECT, FieldDefinition.FieldType.ARRAY, FieldDefinition.FieldType.NONE -> null
    }
}

/**
 * Resolve a map of field definitions into a flat `Map<String, Any>`.
 * Null values are excluded.
 */
fun Map<String, FieldDefinition>.resolveFieldMap(
    bindingContext: BindingContext
): Map<String, Any> {
    val result = mutableMapOf<String, Any>()
    for ((key, fieldDef) in this) {
        val value = fieldDef.resolveFieldValue(bindingContext)
        // Null results are skipped, so the map can be smaller than the input; empty input gives an
        // empty map.
        if (value != null) result[key] = value
    }
    return result
}
