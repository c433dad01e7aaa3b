/*
 * Exposes a possibly null page template to data binding as "page"; its id overrides any "id"
 * property, and null yields an empty map.
 */
package tv.accedo.one.core.model.components.template

import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory

fun PageTemplate?.toBindable(): BindingDictionary {
    val map = this?.let {
        it.properties + ("id" to it.id)
    } ?: mapOf()
    return BindingDictionaryFactory.createDictionary("page", map)
}
