/*
 * Turns a content item's download state into the icon on its card and into the action taken when
 * the card is tapped. getStateIcon and handleItemAction switch over the same DownloadState values,
 * so the icon hints at what a tap does. Drawables load lazily once and are then reused, and one
 * shared progress ring is reconfigured on every getStateIcon call. Navigation, login and playback
 * go to the resolved action listener, while pause, resume and download calls go straight to the
 * DownloadManager.
 */
package app.dynamicui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import app.datastore.UserDataStore
import app.di.repository.ComponentViewFactory
import app.extensions.findActivity
import app.extensions.getDrawableByName
import app.extensions.isNetworkConnected
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.progress.RingProgressDrawable
import app.remote.api.ServiceResult
import tv.accedo.one.core.model.OneActionLogin
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.network.NetworkErrorCodes
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * Handles download icon rendering and tap-action routing for a content card.
 *
 * Queued, initializing, downloading and paused items show a progress ring
 * around their state icon.
 */
internal class DownloadActionHandler(
    context: Context,
    private val downloadManager: DownloadManager?,
    private val userDataStore: UserDataStore,
    actionListener: ComponentViewFactory.ActionListener?,
    private val isDownloadsPage: Boolean,
    @ColorRes private val iconColorRes: Int,
) {
    private val context: Context = context
    private val activity = context.findActivity()
    /**
     * Picks the listener in priority order: the context itself, then the activity found from it,
     * then the constructor argument, which is used only when neither of the first two implements
     * ActionListener.
     */
    private val actionListener: ComponentViewFactory.ActionListener? =
        when {
            this.context is ComponentViewFactory.ActionListener -> this.context

            activity is ComponentViewFactory.ActionListener -> activity

            else -> actionListener
        }


    /**
     * JvmName renames the generated getters, which would otherwise clash on the JVM with
     * getDownloadIcon and the similar functions below. Each drawable is resolved on first use, and
     * the same instance is returned afterwards.
     */
    @get:JvmName("downloadIconLazy") private val downloadIcon by lazy { context.getDrawableByName("download") }
    @get:JvmName("pauseIconLazy") private val pauseIcon by lazy { context.getDrawableByName("pause") }
    @get:JvmName("playIconLazy") private val playIcon by lazy { context.getDrawableByName("play") }
    @get:JvmName("downloadedIconLazy") private val downloadedIcon by lazy { context.getDrawableByName("downloaded") }
    @get:JvmName("refreshIconLazy") private val refreshIcon by lazy { context.getDrawableByName("refresh") }
    /**
     * Held as a Lazy rather than a delegate and read through getProgressDrawable. The ring gets
     * the icon colour and the same colour at 0.2 opacity.
     */
    private val progressDrawable = lazy {
        RingProgressDrawable(context)
            .setColors(
                context.resolveColor(iconColorRes),
                context.resolveColorWithOpacity(iconColorRes, 0.2f),
            )
            .setRingSize(15f, 1.5f)
    }

    fun getDownloadIcon(): Drawable? = downloadIcon

    fun getDownloadedIcon(): Drawable? = downloadedIcon

    /**
     * A null download, or one with no state, shows the plain download icon.
     */
    fun getStateIcon(oneDownload: DownloadManager.OneDownload?): Drawable? = when (oneDownload?.state) {
        null -> getDownloadIcon()
        DownloadManager.DownloadState.QUEUED,
        DownloadManager.DownloadState.INITIALIZING -> {
            getProgressDrawable().centerIcon = getDownloadIcon()
            // The !! cannot fail here, because a non-null state implies oneDownload is non-null.
            // Every ring branch sets both centerIcon and progressFraction, because the shared
            // instance still holds whatever the previous call set.
            getProgressDrawable().progressFraction = oneDownload!!.progress / 100
            getProgressDrawable()
        }

        DownloadManager.DownloadState.DOWNLOADING -> {
            // The pause glyph matches the tap result, since handleItemAction pauses a downloading
            // item.
            getProgressDrawable().centerIcon = getPauseIcon()
            getProgressDrawable().progressFraction = oneDownload!!.progress / 100
            getProgressDrawable()

        }

        DownloadManager.DownloadState.PAUSED -> {
            // The play glyph matches the tap result, since handleItemAction resumes a paused item.
            getProgressDrawable().centerIcon = getPlayIcon()
            getProgressDrawable().progressFraction = oneDownload!!.progress / 100
            getProgressDrawable()
        }

        DownloadManager.DownloadState.DOWNLOADED -> getDownloadedIcon()

        // Alpha is set on every call, not only when offline, because the cached refresh drawable
        // keeps its last alpha. A value of 128 out of 255 is roughly half opacity.
        DownloadManager.DownloadState.EXPIRED,
        DownloadManager.DownloadState.FAILED -> getRefreshIcon()?.also {
            // On the downloads page, fade the retry icon when offline
            it.alpha = if (isDownloadsPage && !context.isNetworkConnected()) 128 else 255
        }
    }

    private fun getPauseIcon() = pauseIcon

    private fun getPlayIcon() = playIcon

    private fun getProgressDrawable() = progressDrawable.value


    fun getRefreshIcon() = refreshIcon

    /**
     * Handles download-related actions based on the item's download state.
     *
     * Tapping a downloading item pauses it and tapping a paused item resumes it.
     * On the downloads page, queued and initializing items have no click action.
     *
     * @param item The content item being acted on
     * @param download The current download state, if available
     */
    fun handleItemAction(item: ContentItem, download: DownloadManager.OneDownload?) {
        // Without a download manager the tap does nothing, including the navigation and playback
        // branches.
        val dm = downloadManager ?: return

        when (download?.state) {
            DownloadManager.DownloadState.QUEUED,
            DownloadManager.DownloadState.INITIALIZING -> {
                // Navigate to the downloads page
                if (!isDownloadsPage) {
                    actionListener?.onAction(
                        OneActionNavigateInternal.instance("DOWNLOADS")
                    )
                }
            }

            DownloadManager.DownloadState.DOWNLOADING -> {
                dm.pause(item.id)
            }

            DownloadManager.DownloadState.PAUSED ->{
                dm.resume(item.id)
            }

            DownloadManager.DownloadState.DOWNLOADED ->{
                // Playback is gated on login. Logged-in users play the item, logged-out users are
                // sent to login when online, and when offline an AUTHENTICATION_REQUIRED error is
                // raised through onEvent instead.
                if (isDownloadsPage) {
                    // On the downloads page, play the downloaded content
                    if(userDataStore.isLoggedIn){
                        actionListener?.onAction(
                            OneActionPlay.instance(item.id, item.type)
                        )
                    }else{
                        if (context.isNetworkConnected()) {
                            // Ask the user to log in
                            actionListener?.onAction(
                                OneActionLogin.instance()
                            )
                        } else {
                            // Report that authentication is required
                            actionListener?.onEvent(
                                ServiceResult.Error<Any>(
                                    NetworkErrorCodes.AUTHENTICATION_REQUIRED,
                                )
                            )
                        }
                    }
                } else {
                    // Navigate to the downloads page
                    actionListener?.onAction(
                        OneActionNavigateInternal.instance("DOWNLOADS")
                    )
                }
            }

            // Expired and failed downloads are restarted with a fresh download call. The offline
            // guard matches the faded refresh icon that getStateIcon shows in the same case.
            DownloadManager.DownloadState.EXPIRED,
            DownloadManager.DownloadState.FAILED -> {
                // On the downloads page, don't allow retry when offline
                if (isDownloadsPage && !context.isNetworkConnected()) return
                dm.download(item)
            }

            // With no download yet, a tap starts one under the same offline guard as a retry.
            null -> {
                if (isDownloadsPage && !context.isNetworkConnected()) return
                dm.download(item)
            }
        }
    }

}
