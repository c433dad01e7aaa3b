package tv.accedo.one.app.cast

import android.app.Application
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.doOnAttach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.mediarouter.app.MediaRouteButton
import com.bloomberg.btva.R
import common.exhaustive
import logging.Logger
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.gms.cast.framework.Session
import app.cast.applyCastOverlayTheme
import tv.accedo.one.core.databinding.ThemeBindings
import util.isFinishingOrDestroyed

/**
 * Configures the Cast entry point (MediaRouteButton overflow/toolbar menu) and manages the lifecycle of the cast
 * introduction overlay.
 *
 * It takes care of adding the media route button to the activity toolbar if cast is enabled. In addition to
 * that it listens to Cast session events to keep the menu rendered states aligned.
 */
class CastMenu(
    private val activity: ComponentActivity,
    private val castViewModel: CastViewModel,
) : MenuProvider {

    // Used to deal with lifecycle changes (see [register])
    private val sessionListener = SessionCallbacks()

    // The toolbar menu entry point, used as the overlay anchor while visible
    private var castMenuItem: MenuItem? = null

    // The media route button placed in the layout, if any
    private var mediaRouteButton: MediaRouteButton? = null

    // The intro overlay once it has been shown
    private var introOverlay: IntroductoryOverlay? = null

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // When cast is disabled nothing is inflated, so castMenuItem stays null and only the
        // layout button can anchor the overlay.
        if (!castViewModel.isCastEnabled()) {
            Logger.info("Cast is not enabled, skipping the media route menu item setup.")
            return
        }
        menuInflater.inflate(R.menu.cast_menu, menu)
        val cni = CastButtonFactory.setUpMediaRouteButton(castViewModel.getApplication<Application>(), menu, R.id.actionCast)
        val view = cni.actionView
        // Once attached, align the action view's container to the end of the toolbar, centered vertically.
        view?.doOnAttach {
            (it.parent as? View)?.let { parent ->
                val params = parent.layoutParams
                // Gravity is only set when the parent sits directly in a Toolbar; other parents
                // keep their layout untouched.
                if (params is Toolbar.LayoutParams) {
                    params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    parent.layoutParams = params
                }
            }
        }
        // Kept so maybeShowCastOverlay can prefer this item as the overlay anchor.
        castMenuItem = cni
        if (castViewModel.shouldShowCastOverlay()) {
            maybeShowCastOverlay()
        }
    }

    /**
     * Sets up the media route button placed in the layout and keeps it as a possible overlay anchor.
     */
    fun attachMediaRouteButton(button: MediaRouteButton) {
        mediaRouteButton = button
        CastButtonFactory.setUpMediaRouteButton(activity, button)
    }

    /**
     * Registers this menu provider and the session listener, the latter bound to the activity's start and stop.
     */
    fun register() {
        activity.addMenuProvider(this)
        // Manage session listener registrations
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        // With no sessionHost, nothing is added here or removed on stop.
                        castViewModel.sessionHost?.addSessionManagerListener(sessionListener)
                    }

                    Lifecycle.Event.ON_STOP -> {
                        // Mirrors the ON_START registration, so the listener only receives session
                        // events while the activity is started.
                        castViewModel.sessionHost?.removeSessionManagerListener(sessionListener)
                    }

                    else -> Unit // Ignored
                }.exhaustive
            }
        })
    }

    fun maybeShowCastOverlay() {
        // introOverlay is never reset, so the overlay is shown at most once per CastMenu instance.
        if (isFinishingOrDestroyed(activity)) return
        if (!castViewModel.isCastEnabled()) return
        if (!castViewModel.isCastSupported()) return

        // Already shown, no need to do anything.
        if (introOverlay != null) return

        // These properties are copied to locals so the null and visibility checks below can smart
        // cast.
        val toolbarItem = castMenuItem
        val button = mediaRouteButton

        // The toolbar item wins over the layout button. A hidden anchor counts as absent, and a
        // later call can retry once one is visible.
        val builder = when {
            toolbarItem != null && toolbarItem.isVisible ->
                IntroductoryOverlay.Builder(activity, toolbarItem)

            button != null && button.visibility == View.VISIBLE ->
                IntroductoryOverlay.Builder(activity, button)

            else -> return // No visible anchor for the overlay.
        }

        builder
            .setTitleText(ThemeBindings.bindingContext.translate("cast.message.overlay"))
            .setOverlayColor(R.color.imageOverlayBackground)
            .setSingleTime()
            .build()
            .apply {
                show()
                this@apply.applyCastOverlayTheme()
                // Set only after show, so later calls, including those from re-created menus,
                // return early.
                introOverlay = this@apply
            }
    }

    /**
     * Returning false leaves every selection to other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    inner class SessionCallbacks : CastSessionListener {
        /**
         * Invalidating makes onCreateMenu run again, so the menu reflects the new session state.
         */
        override fun onSessionResumed(session: Session, isSuspended: Boolean) {
            activity.invalidateOptionsMenu()
        }

        override fun onSessionStarted(session: Session, sessionId: String) {
            activity.invalidateOptionsMenu()
        }
    }
}
