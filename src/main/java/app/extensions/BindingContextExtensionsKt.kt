/*
 * Reads values out of a BindingContext's dictionary by dotted key path and merges other
 * dictionaries into it. Each lookup first runs a path containing "{{" through evaluate, splits the
 * text on ".", and passes the segments to getValueByKeyPath. Any failure is caught and replaced by
 * a fallback: the key path itself, null, 0 or a default. The merge helpers change the receiver's
 * dictionary in place through deepMergeMaps and return the same context, so calls can be chained.
 */
package app.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import databinding.condition.BindingDictionary
import databinding.condition.KeyPathException
import databinding.condition.ScopedBindingDictionary
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.Theme

/**
 * Expects the path to resolve to a list whose first element is a map, and returns that map's "url"
 * string. An empty list, a missing url or any thrown error returns keyPath unchanged.
 */
fun BindingContext.getUrlFromKeyPath(keyPath: String): String {
    return try {
        val text = if (keyPath.contains("{{")) {
            this.evaluate(keyPath)
        } else keyPath

        val path = text.split(".")
        val result = getValueByKeyPath(this.dictionary, path)

        // A non-list result is thrown so the catch below handles it like every other failure.
        val list = result as? List<*> ?: throw KeyPathException("KeyPath lookup for path '$keyPath' has failed.")
        ((list.firstOrNull() as Map<*, *>?)?.get("url") as String?) ?: keyPath
    } catch (e: Exception) {
        Logger.warn("KeyPath lookup for path '$keyPath' has failed.")
        keyPath
    }
}

/**
 * Same lookup as getUrlFromKeyPath, but reads "blurhash" and falls back to null instead of the key
 * path.
 */
fun BindingContext.getBlurhash(keyPath: String): String? {
   return try {
       val text = if (keyPath.contains("{{")) {
           this.evaluate(keyPath)
       } else keyPath

       val path = text.split(".")
       val result = getValueByKeyPath(this.dictionary, path)

       val list = result as? List<*> ?: throw KeyPathException("KeyPath lookup for path '$keyPath' has failed.")
       (list.firstOrNull() as Map<*, *>?)?.get("blurhash") as String?
    } catch (e: Exception) {
        Logger.warn("KeyPath lookup for path '$keyPath' has failed for blurhash string.")
        null
    }
}

/**
 * A missing, non-string or unparseable value yields 0, which as a ColorInt is fully transparent
 * black.
 */
@ColorInt
fun BindingContext.getColorFromKeyPath(keyPath: String): Int {
    return try {
        val text = if (keyPath.contains("{{")) {
            this.evaluate(keyPath)
        } else keyPath

        val path = text.split(".")
        val result = getValueByKeyPath(this.dictionary, path)

        (result as? String)?.let {
            Color.parseColor(it)
        } ?: throw KeyPathException("KeyPath lookup for path '$keyPath' has failed.")
    } catch (e: Exception) {
        Logger.warn("KeyPath lookup for path '$keyPath' has failed during color parsing.")
        0
    }
}

/**
 * "colorMap" has no "{{", so the lookup is the single segment "colorMap". A non-map or null value
 * gives an empty map.
 */
fun BindingContext.getColorMap(): Map<String, Int> {
    val defaultMap = emptyMap<String, Int>()
    val text = "colorMap".let {
        if (it.contains("{{")) {
            this.evaluate(it)
        } else it
    }
    val path = text.split(".")
    return getValueByKeyPath(this.dictionary, path) as? Map<String, Int> ?: defaultMap
}

/**
 * Returns the "theme" entry only if it is a Theme instance, otherwise a default-constructed Theme.
 */
fun BindingContext.getTheme(): Theme {
    val defaultTheme = Theme()
    val text = "theme".let {
        if (it.contains("{{")) {
            this.evaluate(it)
        } else it
    }
    val path = text.split(".")
    return getValueByKeyPath(this.dictionary, path) as? Theme ?: defaultTheme
}

/**
 * For "1920x1080" this gives 1920. Text that does not parse as Int gives 0.
 */
fun BindingContext.getPlatformWidth(): Int = try {
    this.evaluate("{{platform.resolution}}").substringBefore("x").toInt()
} catch (e: Exception) {
    0
}

/**
 * For "1920x1080" this gives 1080. Without an "x", substringAfter returns the whole text, so
 * "1920" gives 1920.
 */
fun BindingContext.getPlatformHeight(): Int = try {
    this.evaluate("{{platform.resolution}}").substringAfter("x").toInt()
} catch (e: Exception) {
    0
}

fun BindingContext.getPlatformDevice(): String = this.evaluate("{{platform.device}}", "")

fun BindingContext.getPlatformModel(): String = this.evaluate("{{platform.model}}", "")

fun BindingContext.getPlatformOsVersion(): String = this.evaluate("{{platform.osVersion}}", "")

/**
 * The other dictionary's values win on conflicts. A null argument leaves this context untouched.
 */
fun BindingContext.mergeContextFrom(bindingContext: BindingContext?): BindingContext {
    bindingContext?.let {
        val mergedMap = deepMergeMaps(this.dictionary, it.dictionary)
        // The merged map is built before clearing because the merge reads this same dictionary.
        this.dictionary.clear()
        this.dictionary.putAll(mergedMap)
    }
    return this
}

/**
 * Maps on both sides under rootKey are deep-merged with the element's values winning. Otherwise
 * the element's dictionary replaces the entry.
 */
fun BindingContext.mergeElementDictionary(element: BindingDictionary?): BindingContext {
    element?.let {
        val dictionary1 = dictionary[it.rootKey]
        val dictionary2 = it.dictionary

        if (dictionary1 is Map<*, *> && dictionary2 is Map<*, *>) {
            val concatenated = deepMergeMaps(dictionary1 as Map<String, Any>, dictionary2 as Map<String, Any>)
            dictionary[it.rootKey] = concatenated
        } else {
            dictionary[it.rootKey] = it.dictionary
        }
    }

    return this
}

/**
 * Builds a new map of map1 overlaid by map2. Where both hold maps under a key, those maps merge
 * recursively; otherwise map2's value, even null, wins. For example, {a:{x:1,y:2}} and
 * {a:{y:3},b:4} give {a:{x:1,y:3},b:4}.
 */
internal fun deepMergeMaps(map1: Map<String, Any?>, map2: Map<String, Any?>): Map<String, Any?> {
    // A ScopedBindingDictionary on either side is not merged; map2 is returned as it is.
    if (map1 is ScopedBindingDictionary || map2 is ScopedBindingDictionary) {
        return map2
    }

    val mergedMap = map1.toMutableMap()

    map2.toMutableMap().forEach { (key, value) ->
        val value1 = map1[key] as? Map<String, Any>
        val value2 = map2[key] as? Map<String, Any>

        mergedMap[key] = if (value1 != null && value2 != null) {
            deepMergeMaps(value1, value2)
        } else value
    }

    return mergedMap
}
