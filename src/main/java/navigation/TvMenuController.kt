package navigation

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import app.extensions.isTelevision
import tv.accedo.one.app.navigation.views.OneTopNavigationView
import tv.accedo.one.core.model.config.TvMenu

/**
 * Shows and hides the television top menu as focus moves, following the config's
 * `menu.tv` settings:
 * - scrollMode SCROLLING: the menu slides away when focus goes down into the page content and
 *   comes back when focus returns to it; STICKY keeps it in place.
 * - visibility ALWAYS keeps it shown whatever the scroll mode.
 * Back while the menu is hidden brings it back (see [dismiss]) instead of leaving the screen.
 */
class TvMenuController(
    private val activity: Activity,
    private val tvMenu: TvMenu,
) {
    private var navigationView: OneTopNavigationView? = null
    private var showing = true

    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        val view = navigationView ?: return@OnGlobalFocusChangeListener
        if (newFocus == null) return@OnGlobalFocusChangeListener
        if (isInside(newFocus, view)) show() else if (hidesOnScroll()) hide()
    }

    /**
     * Attaches the top navigation view to control. A null view (phone layout) leaves the
     * controller idle.
     */
    fun attachNavigationView(view: OneTopNavigationView?) {
        navigationView?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(focusListener)
        navigationView = view
        showing = true
        if (view != null && activity.isTelevision()) {
            view.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        }
    }

    /** True while the menu is on screen. */
    fun isShowing(): Boolean = showing

    /**
     * Dismisses the content-only state: the menu comes back and takes focus on its selected item.
     */
    fun dismiss() {
        show()
        navigationView?.requestFocus()
    }

    private fun hidesOnScroll(): Boolean =
        tvMenu.visibility != TvMenu.MenuVisibility.ALWAYS &&
            tvMenu.scrollMode == TvMenu.MenuScrollMode.SCROLLING

    private fun show() {
        val view = navigationView ?: return
        if (showing) return
        showing = true
        view.animate().translationY(0f).alpha(1f).setDuration(ANIMATION_MS).start()
    }

    /** The menu stays laid out (and focusable), so moving focus up into it brings it back. */
    private fun hide() {
        val view = navigationView ?: return
        if (!showing) return
        showing = false
        view.animate()
            .translationY(-view.height.toFloat())
            .alpha(0f)
            .setDuration(ANIMATION_MS)
            .start()
    }

    private fun isInside(view: View, ancestor: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current === ancestor) return true
            current = current.parent as? View
        }
        return false
    }

    companion object {
        private const val ANIMATION_MS = 200L
    }
}
