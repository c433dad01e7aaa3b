/*
 * Serializable menu config holding menu groups and one shared style, both defaulted.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class OneMenus(
    val groups: List<Menu> = emptyList(),
    val style: Style = Style()
)
