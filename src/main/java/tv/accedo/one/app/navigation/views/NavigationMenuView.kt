/*
 * Contract for a menu whose items are keyed by view id: items are built from MenuItem config,
 * shown or hidden, and one id is tracked as selected. An OnItemSelectedListener can veto a
 * selection through canSelectItem and is told of selections through onItemSelected.
 */
package tv.accedo.one.app.navigation.views

import android.content.Context
import androidx.annotation.IdRes
import tv.accedo.one.core.model.config.MenuItem
import tv.accedo.one.core.model.config.Style

interface NavigationMenuView {
    interface OnItemSelectedListener {
        fun onItemSelected(@IdRes id: Int)
        fun canSelectItem(@IdRes id: Int): Boolean
    }

    fun getContext(): Context

    fun removeNonLogoItems()
    fun setItemVisible(id: Int, visible: Boolean)
    fun applyStyle(menuStyle: Style) {}
    fun addItem(id: Int, menuItem: MenuItem)
    fun insertItemBeforeGap(id: Int, menuItem: MenuItem)
    @IdRes
    fun getSelectedItemId(): Int
    fun setListener(listener: OnItemSelectedListener?)
    fun setSelectedItemId(@IdRes id: Int)
}
