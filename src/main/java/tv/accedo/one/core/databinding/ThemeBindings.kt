package tv.accedo.one.core.databinding

import databinding.condition.MapDictionary

/**
 * @suppress
 */
object ThemeBindings : MapDictionary()
