/*
 * Holds app settings in one private preferences file and keeps a second file with a boolean per
 * key that records whether the user set that value. initialize seeds default values from the menu
 * items of the remote config and marks them as not set by the user. It also drops stored keys that
 * neither the config nor the two built-in keys name. The typed setters write a value and then mark
 * it as set by the user. The typed getters return the default when the stored value has a
 * different type.
 */
package app.datastore

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.extensions.forEachMenuItemRecursive
import app.marker.ApiMarker
import javax.inject.Inject
import javax.inject.Singleton
import tv.accedo.one.core.model.config.S3Config

/**
 * Simple interface for setting and getting app local settings
 */
@Singleton
@ApiMarker
open class PreferencesDataStore @Inject constructor(application: Application) {
    /**
     * Uses the same keys as preferences: true for keys written through setValue, setBoolean or
     * setString, and false for keys seeded by initialize.
     */
    open val userSetPreferences: SharedPreferences =
        application.getSharedPreferences("${application.packageName}:settingsSetByUser", Context.MODE_PRIVATE)
    open val preferences: SharedPreferences =
        application.getSharedPreferences("${application.packageName}:settings", Context.MODE_PRIVATE)

    open fun getAny(key: String, defaultValue: Any? = null): Any? {
        // Reads the raw map, so the value comes back with whatever type it was stored as; a
        // missing key yields defaultValue.
        return preferences.all[key] ?: defaultValue
    }

    open fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            preferences.getBoolean(key, defaultValue)
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    open fun getString(key: String, defaultValue: String = ""): String {
        return try {
            preferences.getString(key, defaultValue) ?: defaultValue
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    /**
     * @return The user preferred language or an empty string
     */
    open fun getUserPreferredLanguage(): String = getString(USER_PREFERRED_LANGUAGE_KEY)

    open fun getLegalTermsVersion(): String = getString(LEGAL_TERMS_VERSION_KEY, "")

    /**
     * Initializes the local config to the user more section of the s3 config
     * Note that should clear existing entries if not set in the config since they are not there anymore
     */
    open fun initialize(s3Config: S3Config) {
        val editor = preferences.edit()

        // The two built-in keys are always in this set, so the cleanup below keeps the language
        // and the legal terms version even though they are not menu items.
        val knownKeys = mutableSetOf(LEGAL_TERMS_VERSION_KEY, USER_PREFERRED_LANGUAGE_KEY).also { keys ->
            s3Config.more.forEachMenuItemRecursive { it ->
                if (it.key.isNotEmpty()) {
                    keys.add(it.key)
                    // Only missing keys are seeded, so an existing value survives a config
                    // refresh, whether the user set it or an earlier initialize did.
                    if (!preferences.contains(it.key)) {
                        when (it.type) {
                            "checkBox" -> {
                                (it.default as? Boolean)?.let { value ->
                                    editor.putBoolean(it.key, value)
                                }
                            }
                            "selectionList" -> {
                                // setValue applies at once and marks the key as set by the user;
                                // the call after the when sets that mark back to false.
                                setValue(it.key, it.default)
                            }
                        }
                        // Any other item type, or a checkBox whose default is not a Boolean,
                        // stores no value here but is still marked as not set by the user.
                        setSetByUserFlag(it.key, false)
                    }
                }
            }
        }

        // Clear any keys no longer used
        preferences.all.keys.filter { !knownKeys.contains(it) }.forEach {
            // Only preferences is pruned; the entry for a removed key in userSetPreferences stays.
            editor.remove(it)
        }

        // The removals and checkBox defaults are applied together in this single apply;
        // selectionList defaults were already applied earlier by setValue.
        editor.apply()
    }

    open fun wasSetByUser(key: String) = userSetPreferences.getBoolean(key, false)

    /**
     * A value that is not an Int, Long, Boolean, Float or String is not written, but the key is
     * still marked as set by the user.
     */
    open fun setValue(key: String, value: Any) {
        preferences.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
            }
        }.apply()
        setSetByUserFlag(key, true)
    }

    open fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        setSetByUserFlag(key, true)
    }

    open fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
        setSetByUserFlag(key, true)
    }

    private fun setSetByUserFlag(key: String, value: Boolean) = userSetPreferences.edit().putBoolean(key, value).apply()

    /**
     * Unlike the other setters, this does not touch the user-set mark, so wasSetByUser keeps its
     * earlier answer for the language key.
     */
    open fun setUserPreferredLanguage(language: String) {
        preferences.edit().putString(USER_PREFERRED_LANGUAGE_KEY, language).apply()
    }

    open fun setLegalTermsVersion(version: String) {
        // Goes through setString, so the version is marked as set by the user.
        setString(LEGAL_TERMS_VERSION_KEY, version)
    }

    companion object {
        const val LEGAL_TERMS_VERSION_KEY = "legalTermsAndConditionVersion"
        const val PLAY_OVER_CELLULAR_KEY = "play_over_cellular"
        const val USER_PREFERRED_LANGUAGE_KEY = "user_preferred_language"
        const val AUTOPLAY_KEY = "autoplay"
        const val DOWNLOAD_OVER_WIFI_ONLY_KEY = "download_over_wifi_only"
    }
}
