package app.extensions

import android.content.SharedPreferences
import component.parser.OneComponentParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer
import logging.Logger

/**
 * Uses serialization of {@link SharedPreferences} to read strongly typed objects
 *
 * @param key      The key to search for
 * @param defValue Value to use if the key is not found
 * @return The value if found, the default value otherwise
 */
internal suspend inline fun <reified T> SharedPreferences.getSerializable(key: String, defValue: T? = null): T? =
        withContext(Dispatchers.IO) {
            // A missing key and a stored null both fall back to defValue.
            try { getString(key, null)?.let { OneComponentParser.json.decodeFromString(serializer<T>(), it) } ?: defValue }
            catch (e: Exception) {
                // Any decode failure lands here, for example when the stored JSON no longer
                // matches T.
                Logger.error(e, "Unable to READ '${null}' from SharedPreference key '${key}'. Deleting key.")
                // The unreadable entry is removed so later reads do not fail the same way again.
                edit().remove(key).apply()
                null ?: defValue
            }
        }

/**
 * Uses serialization of {@link SharedPreferences} to write strongly typed objects
 *
 * @param key   The key to search for
 * @param value Value to save to key
 * @return The editor instance in order to chain from here
 */
internal suspend inline fun<reified T> SharedPreferences.Editor.putSerializable(key: String, value: T): SharedPreferences.Editor =
        apply {
            // Encoding runs on the IO dispatcher. putString only stages the value, so the caller
            // must still commit or apply.
            val json = withContext(Dispatchers.IO) { OneComponentParser.json.encodeToString(serializer<T>(), value) }
            putString(key, json)
        }
