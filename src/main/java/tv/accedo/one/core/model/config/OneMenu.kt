/*
 * Serializable menu lists per device kind; any absent one decodes to a default MenuList.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class OneMenu(
    val mobile: MenuList = MenuList(),
    val tablet: MenuList = MenuList(),
    val tv: MenuList = MenuList(),
)
