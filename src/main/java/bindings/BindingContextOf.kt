package bindings

import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.core.databinding.BindingContext

/**
 * A binding context holding only [value] under [rootKey], e.g. bindingContextOf("count", 1) binds
 * {{count}} to 1. A null value becomes an empty map (see BindingDictionaryFactory).
 */
fun bindingContextOf(rootKey: String, value: Any?): BindingContext =
    BindingDictionaryFactory.createBindingContext(BindingDictionaryFactory.createDictionary(rootKey, value))

/**
 * One context with the root keys of all [contexts]; where two hold the same root key, the later one
 * wins. Null contexts are skipped.
 */
fun combine(vararg contexts: BindingContext?): BindingContext =
    contexts.fold(BindingContext()) { combined, context -> combined.plus(context) }
