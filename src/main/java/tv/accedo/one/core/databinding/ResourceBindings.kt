/*
 * A single shared map dictionary for resource values, declaring no members itself.
 */
package tv.accedo.one.core.databinding

import databinding.condition.MapDictionary

object ResourceBindings : MapDictionary()
