/*
 * Renders one row of the downloads list, either a collection of episodes or a single download.
 * Colours that never change are applied once in init. bindCollection or bindDownload then rewrite
 * the text, icon, alpha and click handling each time the holder is reused. Both cancel the
 * previous progress coroutine first, and the bound flag records which kind was bound last, which
 * is what decides swipe support. Single downloads get their state icon and click behaviour from
 * DownloadActionHandler, and their expiry text comes from formatExpiry.
 */
package app.downloads.items

import app.dynamicui.DownloadActionHandler
import android.content.res.ColorStateList
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.NavController
import app.datastore.UserDataStore
import app.di.repository.ComponentViewFactory
import app.extensions.getDrawableByName
import app.extensions.inflater
import app.recycler.SwipeBackgroundCallback
import app.ui.binding.DownloadsItemBinding
import app.ui.style.getLifecycleScope
import app.ui.style.setRippleColor
import app.ui.style.viewHolderColor
import app.ui.style.viewHolderColorWithOpacity
import com.bloomberg.btva.R
import databinding.condition.BindingDictionaryFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navigation.NavOptionsFactory
import tv.accedo.one.app.downloads.DownloadsFragment
import tv.accedo.one.app.downloads.DownloadsFragmentArgs
import tv.accedo.one.app.downloads.views.DownloadsViewHolder
import tv.accedo.one.core.databinding.BindingContexts
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import tv.accedo.one.core.plugins.interfaces.DownloadManager.DownloadState
import tv.accedo.one.core.plugins.interfaces.DownloadManager.OneDownload

/**
 * The default binding inflates into parent without attaching to it, so the RecyclerView stays in
 * charge of adding the row.
 */
class DownloadsItemViewHolder(
    private val parent: ViewGroup,
    private val offlineConfig: OfflineConfig,
    private val userDataStore: UserDataStore,
    private val downloadManager: DownloadManager?,
    actionListener: ComponentViewFactory.ActionListener?,
    private val navController: NavController,
    private val binding: DownloadsItemBinding = DownloadsItemBinding.inflate(
        parent.context.inflater,
        parent,
        false
    )
) : DownloadsViewHolder(binding.root), SwipeBackgroundCallback.SwipeEnabledCheck {
    /**
     * Supplies the state icon and click handling for single-download rows only; collection rows
     * use their own navigation click instead.
     */
    private val downloadActions = DownloadActionHandler(
        parent.context,
        downloadManager,
        userDataStore,
        actionListener,
        true,
        R.color.pageParagraphForeground
    )

    // Only single downloads can be swiped, not collections
    private var bound = false
    /**
     * Cancelled at the start of every bind so that a slow progress lookup for the previous item
     * cannot write into the bar of the item now shown.
     */
    private var progressJob: Job? = null
    /**
     * Only true after bindDownload; bindCollection resets it to false, so reused holders switch
     * correctly.
     */
    override fun isSwipeEnabled() = bound

    /**
     * These colours do not depend on the item, so they are set once per holder; only stateText's
     * colour is overridden later on each bind.
     */
    init {
        val titleColor = viewHolderColor(R.color.pageParagraphForeground)
        binding.apply {
            titleText.setTextColor(titleColor)
            metadata.setTextColor(titleColor)
            stateText.setTextColor(titleColor)
            icon.imageTintList = ColorStateList.valueOf(titleColor)
        }

        binding.playButton.apply {
            setImageDrawable(binding.root.context.getDrawableByName("play_1"))
            imageTintList =
                ColorStateList.valueOf(
                    viewHolderColor(R.color.imageOverlayHeadingForeground)
                )
        }

        binding.progressBar.apply {
            progressTintList =
                ColorStateList.valueOf(
                    viewHolderColor(R.color.imageOverlayHeadingForeground)
                )
            // The track uses the same colour as the fill, at 20% opacity.
            progressBackgroundTintList =
                ColorStateList.valueOf(
                    viewHolderColorWithOpacity(R.color.imageOverlayHeadingForeground, 0.2f)
                )
        }

        binding.contentLayout.setBackgroundColor(viewHolderColor(R.color.pageBackground))
        binding.root.setRippleColor(R.color.pageParagraphForeground, 0.2f)
    }

    override fun bindCollection(collection: DownloadsFragment.OneDownloadCollection) {
        val bindingContext = BindingContexts.forContentItem(collection.item)
        val id = collection.id
        // Falls back to the first download's show title, then to an empty string, when the
        // collection has no item title.
        val title =
            collection.item?.title
                ?: collection.downloads.firstOrNull()?.metadata?.contentItem?.tvShowTitle
                ?: ""
        // Every flag uses any, so a single expired or failed episode marks the whole collection as
        // expired or failed.
        val isExpired = collection.downloads.any { it.state == DownloadState.EXPIRED }
        val isFailed = collection.downloads.any { it.state == DownloadState.FAILED }
        val isQueuedOrInitializing =
            collection.downloads.any {
                it.state == DownloadState.INITIALIZING || it.state == DownloadState.QUEUED
            }
        val isDownloading = collection.downloads.any { it.state == DownloadState.DOWNLOADING }
        val isPaused = collection.downloads.any { it.state == DownloadState.PAUSED }

        // The job is cancelled but not cleared, and the progress bar is hidden outright, because
        // collections never show progress.
        progressJob?.cancel()
        binding.progressBar.visibility = View.GONE
        binding.playButton.visibility = View.GONE
        binding.titleText.text = title
        // Downloading takes precedence over paused, which takes precedence over queued. With one
        // episode downloading and one paused, the row reads downloading. Only when nothing is
        // active does it show the summed file size of all episodes and their count, e.g. three
        // episodes give "<size> • 3" followed by the translated episode word.
        binding.metadata.text =
            when {
                isDownloading -> bindingContext.translate("downloads.state.downloading")
                isPaused -> bindingContext.translate("downloads.state.paused")
                else ->
                    if (!isQueuedOrInitializing) {
                        val downloadSize = collection.downloads.sumOf { it.fileSize }
                        val size =
                            Formatter.formatShortFileSize(binding.root.context, downloadSize)
                        val quantity = collection.downloads.size
                        "$size \u2022 $quantity ${bindingContext.translate("metadata.episode", count = quantity)}"
                    } else {
                        bindingContext.translate("downloads.state.queued")
                    }
            }
        // Expired is checked before failed, so a collection holding both states shows expired.
        binding.stateText.text =
            when {
                isExpired -> bindingContext.translate("downloads.state.expired")
                isFailed -> bindingContext.translate("downloads.state.failed")
                else -> ""
            }

        binding.stateText.setTextColor(
            viewHolderColor(
                if(!isExpired && !isFailed) R.color.pageParagraphForeground
                else R.color.inputValidation
            )
        )

        binding.icon.setImageDrawable(binding.root.context.getDrawableByName("arrow_right"))
        ResourceLoader.loadImage(binding.imageContent, collection.id)
        // DIMMED_ALPHA (0.5) is applied when any episode is expired or failed.
        binding.setContentAlpha(if (!isExpired && !isFailed) 1f else DIMMED_ALPHA)

        binding.contentLayout.setOnClickListener {
            // Navigates back into downloadsFragment, passing the collection id and title as
            // arguments.
            navController.navigate(R.id.downloadsFragment, DownloadsFragmentArgs(id, title).toBundle(),
                NavOptionsFactory.create(binding.root.context))
        }

        // Collections stay unswipeable.
        bound = false
    }

    override fun bindDownload(oneDownload: OneDownload) {
        val contentItem = oneDownload.metadata.contentItem
        // Adds a download.expiresAt entry built by formatExpiry, so translations such as
        // downloads.expiresOn can refer to the formatted expiry.
        val bindingContext = BindingContexts.forContentItem(contentItem)
            .plusElement(
                BindingDictionaryFactory.createDictionary(
                    "download", mapOf(
                        "expiresAt" to formatExpiry(oneDownload)
                    )
                )
            )

        ResourceLoader.loadImage(binding.imageContent, contentItem.id)

        // Reset the progress only when the view holder shows another item
        if (binding.root.tag != contentItem.id) {
            binding.progressBar.isVisible = false
            // The tag remembers the shown item, so rebinding the same item keeps the bar visible
            // while its progress reloads instead of flickering.
            binding.root.tag = contentItem.id
        }

        progressJob?.cancel()
        // If no lifecycle scope is found, no job starts, progressJob becomes null and the bar
        // keeps whatever state it had.
        progressJob = parent.getLifecycleScope()?.launch {
            val progressBar = binding.progressBar
            userDataStore.getProgress(contentItem.id).let {
                // A missing progress record counts as 0, which hides the bar; only a positive
                // percentage shows it.
                progressBar.progress = it?.percentage ?: 0
                progressBar.isVisible = progressBar.progress > 0
            }
        }

        // The play button appears only for completed downloads.
        binding.playButton.isVisible = oneDownload.state == DownloadState.DOWNLOADED
        // Episodes are prefixed with their number, e.g. episode 3 titled Pilot shows "3. Pilot".
        binding.titleText.text = if (contentItem.subtype == "TV_SHOW_EPISODE") {
            "${contentItem.episodeNumber}. ${contentItem.title}"
        } else {
            contentItem.title
        }
        binding.metadata.text =
            when (oneDownload.state) {
                DownloadState.INITIALIZING -> bindingContext.translate("downloads.state.initializing")
                DownloadState.QUEUED -> bindingContext.translate("downloads.state.queued")
                DownloadState.DOWNLOADING -> bindingContext.translate("downloads.state.downloading")
                DownloadState.PAUSED -> bindingContext.translate("downloads.state.paused")
                // Terminal states show the file size, followed by a duration evaluated from the
                // configured format when that duration is not blank.
                DownloadState.DOWNLOADED, DownloadState.EXPIRED, DownloadState.FAILED -> {
                    val duration = bindingContext.evaluate(offlineConfig.properties.durationFormat)
                    val downloadSize =
                        Formatter.formatShortFileSize(binding.root.context, oneDownload.fileSize)
                    if (duration.isNotBlank()) "$downloadSize \u2022 $duration" else downloadSize
                }
            }
        binding.stateText.text =
            when (oneDownload.state) {
                // Completed downloads show their expiry text; in-progress states leave the state
                // line empty.
                DownloadState.DOWNLOADED -> bindingContext.translate("downloads.expiresOn")
                DownloadState.EXPIRED -> bindingContext.translate("downloads.state.expired")
                DownloadState.FAILED -> bindingContext.translate("downloads.state.failed")
                else -> ""
            }

        // Expired and failed states use the validation colour; every other state uses the normal
        // paragraph colour.
        binding.stateText.setTextColor(
            viewHolderColor(
                if(oneDownload.state in UNAVAILABLE_STATES) R.color.inputValidation
                else R.color.pageParagraphForeground
            )
        )
        binding.icon.setImageDrawable(downloadActions.getStateIcon(oneDownload))
        binding.setContentAlpha(if (oneDownload.state in UNAVAILABLE_STATES) DIMMED_ALPHA else 1f)
        binding.contentLayout.setOnClickListener {
            // Each click is delegated to the action handler with both the content item and its
            // download record.
            downloadActions.handleItemAction(contentItem, oneDownload)
        }

        bound = true
    }

    /**
     * Builds a standalone binding context from three validity fields of the playback descriptor,
     * then evaluates the configured expirationFormat against it; bindDownload injects the result
     * as download.expiresAt.
     */
    fun formatExpiry(oneDownload: OneDownload): String {
        return BindingDictionaryFactory.createBindingContext(
            (
                BindingDictionaryFactory.createDictionary(
                    "download", mapOf(
                        "expiresAt" to oneDownload.metadata.playbackDescriptor.validity.expiresAt,
                        "expiresAtEpoch" to oneDownload.metadata.playbackDescriptor.validity.expiresAtEpoch,
                        "expiresAtTimestamp" to oneDownload.metadata.playbackDescriptor.validity.expiresAtTimestamp
                    )
                )
            )
        ).evaluate(offlineConfig.properties.expirationFormat)
    }

    /**
     * Dims only the text and image containers, and returns the binding so it can be chained.
     */
    fun DownloadsItemBinding.setContentAlpha(alpha: Float) = apply {
        textContainer.alpha = alpha
        imageContainer.alpha = alpha
    }

    companion object {
        const val DIMMED_ALPHA = 0.5f
        /**
         * bindDownload tests membership in this list for colour and alpha; bindCollection checks
         * the same two states inline.
         */
        val UNAVAILABLE_STATES =
            listOf(DownloadState.EXPIRED, DownloadState.FAILED)
    }
}
