package tv.accedo.one.core.databinding

import databinding.condition.MapDictionary

/**
 * The app-wide binding values (theme, translations, "app" values such as the advertising id and
 * consent, the last "action"); the same dictionary as [globalBindingContext]. URL templates of
 * the playback descriptor are evaluated against it.
 */
object GlobalBindings {
    val context: MapDictionary
        get() = ThemeBindings
}
