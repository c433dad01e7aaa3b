/*
 * Bottom navigation bar that serves as its own selection and reselection listener and passes both
 * events to a NavigationMenuView listener. Items are colored by their checked state. Items are
 * created only in insertItemBeforeGap, which skips duplicate ids and stops once maxItemCount is
 * reached. A selection asks the listener's canSelectItem whether it may go ahead, while a
 * reselection calls onItemSelected.
 */
package tv.accedo.one.app.navigation.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MenuItem
import androidx.core.view.children
import com.bloomberg.btva.R
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import app.dynamicui.ViewFactoryUtils
import androidx.transition.TransitionManager
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.Style

/**
 * Bottom bar implementation of [NavigationMenuView]
 */
class OneBottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BottomNavigationView(context, attrs, defStyleAttr),
    NavigationMenuView,
    NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {
    init {
        setOnItemSelectedListener(this)
        setOnItemReselectedListener(this)
        labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        // Colors pair with states by index: unchecked items get menuForeground at 70% opacity on
        // television or 60% elsewhere, and checked items get menuForeground at 30% on television
        // or menuHighlightBackground elsewhere.
        val colors = intArrayOf(
            resolveColorWithOpacity(R.color.menuForeground, if (context.isTelevision()) 0.7f else 0.6f),
            if (context.isTelevision()) {
                resolveColorWithOpacity(R.color.menuForeground, 0.3f)
            } else {
                resolveColor(R.color.menuHighlightBackground)
            }
        )
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        )
        setItemTextColor(ColorStateList(states, colors))
        itemIconTintList = ColorStateList(states, colors)
        setBackgroundColor(resolveColor(R.color.menuOpaqueBackground))
    }

    /**
     * Null unless the first child is the menu view, and in that case the transition in
     * insertItemBeforeGap is skipped.
     */
    private val bottomMenuView: BottomNavigationMenuView?
        get() = children.firstOrNull() as? BottomNavigationMenuView

    override fun setListener(listener: NavigationMenuView.OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun removeNonLogoItems() {
        // Removes every item, not only non-logo ones.
        menu.clear()
    }

    override fun addItem(id: Int, menuItem: tv.accedo.one.core.model.config.MenuItem) {
        // Nothing to do here - items are added in insertItemBeforeGap
    }

    override fun insertItemBeforeGap(id: Int, menuItem: tv.accedo.one.core.model.config.MenuItem) {
        // For example, with five items and a maxItemCount of five, later calls add nothing, and an
        // id already in the menu is never added twice.
        if (menu.findItem(id) == null && menu.size() < maxItemCount) {
            val item = menu.add(0, id, 0,
                    ThemeBindings.resolve(menuItem.display.title))
            val menuView = bottomMenuView
            if (menuView != null)
                // Animates the menu view's next layout change caused by the new item.
                TransitionManager.beginDelayedTransition(menuView)
            item.icon = ViewFactoryUtils.loadIcon(context, menuItem.display.icon)
        }
    }

    /**
     * With no listener this does nothing and returns Unit.
     */
    override fun onNavigationItemReselected(item: MenuItem) = listener?.onItemSelected(item.itemId) ?: Unit

    /**
     * The result decides whether the item becomes checked; with no listener every selection is
     * allowed, and onItemSelected is not called here.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = listener?.canSelectItem(item.itemId) ?: true

    override fun setItemVisible(id: Int, visible: Boolean) {
        // Unknown ids are ignored.
        menu.findItem(id)?.isVisible = visible
    }

    override fun applyStyle(style: Style) = super.applyStyle(style)

    /**
     * Set only through setListener and null until then.
     */
    private var listener: NavigationMenuView.OnItemSelectedListener? = null
}
