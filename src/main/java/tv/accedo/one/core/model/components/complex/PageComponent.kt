/*
 * Models a page as mutable container collections plus page templates; every constructor parameter
 * except id has a default.
 */
package tv.accedo.one.core.model.components.complex

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.defaultValues
import tv.accedo.one.core.model.components.template.PageTemplates

/**
 * Page component represents a single page with multiple containers
 */
data class PageComponent(
    override val id: String,
    val pageTemplates: PageTemplates = defaultValues.pageTemplates,
    val containerCollections: MutableList<ContainerCollection> = mutableListOf()
) : OneComponent {
    /**
     * Declared in the body, so it always stays null and takes no part in equals, hashCode,
     * toString or copy.
     */
    override val visibility: Condition? = null

    companion object {
        const val idKey = "id"
    }
}
