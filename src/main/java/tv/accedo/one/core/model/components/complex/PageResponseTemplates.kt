/*
 * Groups a response's page, container and item templates, each in its own String-keyed map; none
 * has a default, so all three must be passed.
 */
package tv.accedo.one.core.model.components.complex

import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ItemTemplate
import tv.accedo.one.core.model.components.template.PageTemplate

data class PageResponseTemplates(
    val pageTemplates: Map<String, PageTemplate>,
    val containerTemplates: Map<String, ContainerTemplate>,
    val itemTemplates: Map<String, ItemTemplate>
)
