/*
 * Selects the MenuList for a form factor and searches it. findMenuItem takes the device type from
 * the context, picks that list and returns the first item across all its menus, in order, that
 * matches the predicate. findMenuItemByDestination matches internal navigation by destination and
 * page navigation by page id.
 */
package app.extensions

import android.content.Context

import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.config.Menu
import tv.accedo.one.core.model.config.MenuItem
import tv.accedo.one.core.model.config.MenuList
import tv.accedo.one.core.model.config.OneMenu

fun OneMenu.getMenuListForFormFactor(formFactor: String): MenuList {
    // An unknown form factor yields an empty MenuList, so the searches find nothing and
    // hasMenusForFormFactor returns false.
    return when (formFactor) {
        "mobile" -> this.mobile
        "tablet" -> this.tablet
        "tv" -> this.tv
        else -> MenuList()
    }
}

fun OneMenu.findMenuItem(context: Context, predicate: (menuItem: MenuItem) -> Boolean): MenuItem? {
    val deviceType = context.getDeviceType()
    val menuList = this.getMenuListForFormFactor(deviceType)
    return menuList.menus
        .flatMap { it.items }
        .firstOrNull(predicate)
}

fun OneMenu.findMenuItemByDestination(context: Context, destinationId: String): MenuItem? {
    return findMenuItem(context) {
        when (val action = it.action) {
            is OneActionNavigateInternal -> action.parameters.destination == destinationId
            is OneActionNavigatePage -> action.parameters.pageId == destinationId
            else -> false
        }
    }
}

/**
 * The first and second menus, or null when the list has fewer menus.
 */
val MenuList.primary: Menu?
    get() = this.menus.getOrNull(0)

val MenuList.secondary: Menu?
    get() = this.menus.getOrNull(1)

fun OneMenu.hasMenusForFormFactor(formFactor: String): Boolean {
    return this.getMenuListForFormFactor(formFactor).menus.isNotEmpty()
}
