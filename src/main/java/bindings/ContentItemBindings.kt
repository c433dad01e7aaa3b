package bindings

import databinding.condition.BindingDictionaryFactory.createBindingContext
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.content.ContentItem

/**
 * A binding context holding only this item, under its root key "item".
 */
fun ContentItem.toBindingContext(): BindingContext = createBindingContext(this)
