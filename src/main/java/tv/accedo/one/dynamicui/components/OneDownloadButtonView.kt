/*
 * Shows and controls the download of the content item this button is bound to. Binding reads the
 * item id from the binding context, gets that item's download LiveData from the download manager,
 * and observes it through the view tree's lifecycle owner. Each download it emits sets the icon,
 * tint, label and click action. The observer is removed when rebinding or detaching and added
 * again on attach, so the button follows only its current item.
 */
package tv.accedo.one.dynamicui.components

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.datastore.UserDataStore
import app.dynamicui.DownloadActionHandler
import app.di.repository.ComponentViewFactory.ActionListener
import dynamicui.components.OneButtonView
import com.bloomberg.btva.R
import app.extensions.getValueByKeyPath
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.components.basic.DownloadButtonComponent
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import tv.accedo.one.core.plugins.interfaces.DownloadManager.OneDownload

class OneDownloadButtonView(
    context: Context,
    private val downloadButtonComponent: DownloadButtonComponent,
    actionListener: ActionListener? = null,
    private val analytics: OneAnalytics,
    userDataStore: UserDataStore,
    private val downloadManager: DownloadManager?,
) : OneButtonView(context, downloadButtonComponent, actionListener), Observer<OneDownload?> {
    /**
     * Handles the icon and the click actions, using an icon color picked from the button design.
     */
    private val presenter = DownloadActionHandler(
        context,
        downloadManager,
        userDataStore,
        actionListener,
        false,
        iconColorRes = when (downloadButtonComponent.design) {
            ButtonComponent.Design.PRIMARY -> R.color.buttonPrimaryForeground
            ButtonComponent.Design.PROMO -> R.color.promoTextColor
            ButtonComponent.Design.SECONDARY -> R.color.buttonSecondaryForeground
        }
    )

    /**
     * Stays null until bind finds a String id and a download manager returns a LiveData for it.
     */
    private var downloadLiveData: LiveData<OneDownload>? = null
    override fun onAttach() {
        super.onAttach()
        // If there is no manager, or nothing to observe yet when the view attaches, the button is
        // hidden.
        if (downloadManager == null || downloadLiveData == null) {
            visibility = View.GONE
        }
    }

    init {
        iconSize = buttonIconHeight
    }

    override suspend fun bind(bindingContext: BindingContext) {
        super.bind(bindingContext)
        // Stop observing the previous item first, or its updates would keep changing this button
        // after the rebind.
        downloadLiveData?.removeObserver(this)
        // Resolve templated keys before walking the binding key path
        val idKey = "item.id"
        // The key has no braces, so it is used as is and splits into ["item", "id"].
        val idPath = if (idKey.contains("{{")) bindingContext.evaluate(idKey) else idKey
        // A missing or non-String id gives null, which leaves downloadLiveData null.
        val contentId: String? = bindingContext.values.getValueByKeyPath(idPath.split(".")) as? String
        downloadLiveData = contentId?.let { downloadManager?.getDownload(it) }

        // Observes only if a lifecycle owner is found now; if not, onAttachedToWindow registers
        // the observer later.
        this@OneDownloadButtonView.findViewTreeLifecycleOwner()?.let { owner ->
            downloadLiveData?.observe(owner, this@OneDownloadButtonView)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData accepts the same observer being added again with the same owner, so observing
        // again after bind is allowed.
        this@OneDownloadButtonView.findViewTreeLifecycleOwner()?.let { owner ->
            downloadLiveData?.observe(owner, this@OneDownloadButtonView)
        }
    }

    override fun onDetachedFromWindow() {
        downloadLiveData?.removeObserver(this@OneDownloadButtonView)
        super.onDetachedFromWindow()
    }

    override fun isIconOnly(): Boolean = downloadButtonComponent.style == DownloadButtonComponent.Style.ICON

    /**
     * A null download means no download exists for the item yet.
     */
    override fun onChanged(download: OneDownload?) {
        icon = presenter.getStateIcon(download)
        iconTint = buttonComponentIconTint

        text = when (downloadButtonComponent.style) {
            DownloadButtonComponent.Style.ICON -> null
            DownloadButtonComponent.Style.ICON_AND_TEXT -> {
                ThemeBindings.translate(
                    when (download?.state) {
                        DownloadManager.DownloadState.QUEUED -> "downloads.state.queued"
                        DownloadManager.DownloadState.INITIALIZING -> "downloads.state.initializing"
                        DownloadManager.DownloadState.DOWNLOADING -> "downloads.state.downloading"
                        DownloadManager.DownloadState.PAUSED -> "downloads.state.paused"
                        DownloadManager.DownloadState.DOWNLOADED -> "downloads.state.downloaded"
                        // Expired and failed downloads offer a renew or restart instead of a
                        // status.
                        DownloadManager.DownloadState.EXPIRED -> "button.renewDownload"
                        DownloadManager.DownloadState.FAILED -> "button.restartDownload"
                        null -> "button.download"
                    }
                )
            }
        }

        val currentContext = bindingContext
        val itemKey = "item"
        val itemPath = if (itemKey.contains("{{")) currentContext.evaluate(itemKey) else itemKey
        // Without a ContentItem the method returns here, so the icon and text are updated but the
        // click listener stays as it was.
        val contentItem = currentContext.values.getValueByKeyPath(itemPath.split(".")) as? ContentItem ?: return
        setOnClickListener {
            // Check if Downloads feature usage needs to be tracked
            if (download?.state in listOf(null, DownloadManager.DownloadState.EXPIRED, DownloadManager.DownloadState.FAILED)) {
                analytics.track("action.downloadsAdd", bindingContext)
            }
            // Captures this emission's download, so each new state replaces the listener.
            presenter.handleItemAction(contentItem, download)
        }
    }
}
