/*
 * Holds page templates keyed by a string name.
 */
package tv.accedo.one.core.model.components.template

data class PageTemplates(
    val template: Map<String, PageTemplate>,
)
