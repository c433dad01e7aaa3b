/*
 * Stores the chosen audio track and subtitle track in a private preferences file, each as three
 * strings: id, language code and label. Each setter writes its three keys in one editor and
 * applies them together. Each getter reads the same three keys back as a Triple in that order.
 * Each clear method removes all three keys of one kind, so a later get returns only defaults.
 */
package app.datastore

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores and retrieves player settings related to audio/subtitles selection
 */
class PlayerSettingsStore(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("${context.packageName}:playerSettings", Context.MODE_PRIVATE)

    /**
     * The Triple order is id, language code, label. With nothing stored, this returns three empty
     * strings, so callers test for empty strings, not null.
     */
    fun getAudioLanguage(): Triple<String, String, String> {
        return Triple(
            preferences.getString(AUDIO_LANGUAGE_ID_KEY, "") ?: "",
            preferences.getString(AUDIO_LANGUAGE_CODE_KEY, "") ?: "",
            preferences.getString(AUDIO_LABEL_KEY, "") ?: ""
        )
    }

    fun getSubtitleLanguage(): Triple<String, String, String> {
        return Triple(
            preferences.getString(SUBTITLE_LANGUAGE_ID_KEY, "") ?: "",
            preferences.getString(SUBTITLE_LANGUAGE_CODE_KEY, "") ?: "",
            preferences.getString(SUBTITLE_LABEL_KEY, "") ?: ""
        )
    }

    fun clearAudioLanguage() {
        // All three keys go in one edit, so a later read sees either the full stored triple or
        // only defaults, never a mix.
        preferences.edit().remove(AUDIO_LANGUAGE_ID_KEY).remove(AUDIO_LANGUAGE_CODE_KEY).remove(AUDIO_LABEL_KEY)
            .apply()
    }

    fun clearSubtitleLanguage() {
        preferences.edit().remove(SUBTITLE_LANGUAGE_ID_KEY).remove(SUBTITLE_LANGUAGE_CODE_KEY)
            .remove(SUBTITLE_LABEL_KEY).apply()
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after this already sees the new values.
     */
    fun setAudioLanguage(id: String, languageCode: String, label: String) {
        preferences.edit().putString(AUDIO_LANGUAGE_ID_KEY, id).putString(AUDIO_LANGUAGE_CODE_KEY, languageCode)
            .putString(AUDIO_LABEL_KEY, label).apply()
    }

    fun setSubtitleLanguage(id: String, languageCode: String, label: String) {
        preferences.edit().putString(SUBTITLE_LANGUAGE_ID_KEY, id).putString(SUBTITLE_LANGUAGE_CODE_KEY, languageCode)
            .putString(SUBTITLE_LABEL_KEY, label).apply()
    }

    /**
     * These strings are the stored key names, so renaming one leaves earlier saved values
     * unreachable under the new name.
     */
    companion object {
        const val SUBTITLE_LANGUAGE_ID_KEY = "subtitleLanguageId"
        const val SUBTITLE_LANGUAGE_CODE_KEY = "subtitleLanguageCode"
        const val SUBTITLE_LABEL_KEY = "subtitleLabel"
        const val AUDIO_LANGUAGE_ID_KEY = "audioLanguageId"
        const val AUDIO_LANGUAGE_CODE_KEY = "audioLanguageCode"
        const val AUDIO_LABEL_KEY = "audioLabel"
    }
}
