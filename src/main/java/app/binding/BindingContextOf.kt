package app.binding

import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.core.databinding.BindingContext

/**
 * A binding context holding only [value] under the root key [key], for templates such as
 * "{{advertisement.googleImaDai.assetKey}}". Combine it with another context through `+`.
 */
fun bindingContextOf(key: String, value: Any?): BindingContext =
    BindingDictionaryFactory.createBindingContext(BindingDictionaryFactory.createDictionary(key, value))
