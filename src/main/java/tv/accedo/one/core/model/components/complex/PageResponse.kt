/*
 * Pairs a page component with its template maps; both have defaults, the maps being empty.
 */
package tv.accedo.one.core.model.components.complex

data class PageResponse(
    val pageComponent: PageComponent = PageComponent(""),
    val templates: PageResponseTemplates = PageResponseTemplates(
        pageTemplates = mapOf(),
        containerTemplates = mapOf(),
        itemTemplates = mapOf()
    )
)
