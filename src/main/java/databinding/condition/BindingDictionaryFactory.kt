/*
 * Builds anonymous BindingDictionary instances, substituting an empty map for a null dictionary,
 * and wraps dictionaries into a BindingContext.
 */
package databinding.condition

import tv.accedo.one.core.databinding.BindingContext

object BindingDictionaryFactory {
    fun createDictionary(rootKey: String, dictionary: Any?): BindingDictionary =
        object : BindingDictionary {
            override val rootKey = rootKey
            override val dictionary = dictionary ?: emptyMap<String, Any>()
        }

    fun createBindingContext(vararg elements: BindingDictionary?) =
        BindingContext(*elements)
}
