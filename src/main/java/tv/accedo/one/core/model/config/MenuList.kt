/*
 * Serializable holder for menus; a missing menus field decodes as an empty list.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class MenuList(
    val menus: List<Menu> = emptyList()
)
