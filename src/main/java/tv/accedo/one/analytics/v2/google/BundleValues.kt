package tv.accedo.one.analytics.v2.google

import android.os.Bundle

/**
 * Puts [value] into this bundle under [key] with the typed putter Firebase reads (String, Long,
 * Double, Boolean, Bundle, String list); Int and Float widen to Long and Double. Nested maps
 * become bundles, other values their toString() form, and null is skipped.
 */
internal fun Bundle.putValue(key: String, value: Any?) {
    when (value) {
        null -> Unit
        is String -> putString(key, value)
        is Int -> putLong(key, value.toLong())
        is Long -> putLong(key, value)
        is Short -> putLong(key, value.toLong())
        is Float -> putDouble(key, value.toDouble())
        is Double -> putDouble(key, value)
        is Boolean -> putBoolean(key, value)
        is Bundle -> putBundle(key, value)
        is Map<*, *> -> putBundle(key, Bundle().also { nested ->
            value.forEach { (k, v) -> nested.putValue(k.toString(), v) }
        })
        is Collection<*> -> putStringArrayList(key, ArrayList(value.map { it.toString() }))
        else -> putString(key, value.toString())
    }
}
