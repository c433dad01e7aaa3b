/*
 * Models a container template that fulfils GenericTemplate and adds item template rules plus a
 * free-form property map.
 */
package tv.accedo.one.core.model.components.template

import java.util.LinkedHashMap

import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.defaultValues

/**
 * Every property has a default, so it can be built with no arguments; properties keeps insertion
 * order.
 */
data class ContainerTemplate(
        override val id: String = defaultValues.emptyStringValue,
        override val component: OneComponent = defaultValues.unimplementedComponent,
        val itemTemplateRules: List<ItemTemplateRule> = emptyList(),
        val properties: Map<String, Any> = LinkedHashMap()
) : GenericTemplate
