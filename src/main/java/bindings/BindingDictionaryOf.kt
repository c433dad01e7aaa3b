package bindings

import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory

/**
 * Wraps [value] as a binding dictionary under [rootKey], ready for ResourceBindings/ThemeBindings.
 * A null value becomes an empty map (see BindingDictionaryFactory).
 */
fun bindingDictionaryOf(rootKey: String, value: Any?): BindingDictionary =
    BindingDictionaryFactory.createDictionary(rootKey, value)
