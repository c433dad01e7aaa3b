/*
 * Shows the downloads kept by the injected DownloadManager as rows in one RecyclerView.
 * sortDownloads (or filterDownloads, which narrows the list first) turns the flat download list
 * into show collection rows, season headers and single downloads, and DownloadsAdapter picks a
 * header or item view holder for each row. The view binding exists only between onCreateView and
 * onDestroyView, and setPageState shows exactly one of the spinner, the empty view or the list.
 * Without a download manager the screen goes straight to the empty state; otherwise loading runs
 * in the view's lifecycle scope, and a swipe deletes its row only when that row is a single
 * download.
 */
package tv.accedo.one.app.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import app.datastore.UserDataStore
import app.di.repository.ComponentViewFactory
import app.downloads.items.DownloadsItemViewHolder
import app.epg.BaseFragment
import app.extensions.getDrawableByName
import app.extensions.resolveColor
import app.playback2.ConfigRepository
import app.recycler.SwipeBackgroundCallback
import app.ui.binding.DownloadsFragmentBinding
import app.ui.binding.DownloadsSeasonHeaderBinding
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.launch
import tv.accedo.one.app.downloads.views.DownloadsViewHolder
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.OfflineConfig
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.plugins.interfaces.DownloadManager

/**
 * The downloads (offline mode) screen. Without arguments it lists every download, the episodes of a tv
 * show gathered in one row per show; opening such a row lists that show's episodes by season
 * ([DownloadsFragmentArgs] with the show's id and title). A single download is removed by swiping it.
 */
@AndroidEntryPoint
class DownloadsFragment : BaseFragment() {

    /** A tv show's downloaded episodes, shown as one row. */
    data class OneDownloadCollection(
        val id: String,
        val item: ContentItem?,
        val downloads: List<DownloadManager.OneDownload>
    )

    /** A season heading in a tv show's list. */
    data class OneDownloadHeader(
        val seasonNumber: Int?,
        val title: String
    )

    enum class PageState {
        LOADING,
        DOWNLOADS_EMPTY,
        DOWNLOADS_LOADED
    }

    @Inject
    lateinit var analytics: OneAnalytics

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var userDataStore: UserDataStore

    /**
     * A Provider rather than a value: get() is called on each view creation and again for each
     * item view holder, and a null result makes the screen show the empty state.
     */
    @Inject
    lateinit var downloadManagerProvider: Provider<DownloadManager?>

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold the views
     * after they are gone; methods that use it return early while it is null.
     */
    private var binding: DownloadsFragmentBinding? = null

    internal val viewModel by viewModels<DownloadsViewModel>()

    private val navArgs by navArgs<DownloadsFragmentArgs>()

    /**
     * The first offline feature marked enabled in the remote config, or a default OfflineConfig
     * when none is enabled. It is read again on each access, so each new item view holder gets the
     * current config.
     */
    private val offlineConfig: OfflineConfig
        get() = configRepository.getS3Config().features.offline.firstOrNull { it.enabled } ?: OfflineConfig()

    /**
     * A blank or missing title argument falls back to the translated "downloads.title", so the
     * top-level list and a show with an empty title both get the generic heading.
     */
    private val title: String
        get() = navArgs.title?.takeIf { it.isNotBlank() } ?: ThemeBindings.translate("downloads.title")

    /**
     * Created with the fragment and kept when the view is recreated; onViewCreated hands it to
     * each new recycler view.
     */
    internal val adapter = DownloadsAdapter()

    /** The screen for analytics: its type and title. */
    fun trackingParams(): BindingContext =
        ThemeBindings.plusElement(
            BindingDictionaryFactory.createDictionary(
                "screen",
                mapOf(
                    "type" to "downloads",
                    "title" to title
                )
            )
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DownloadsFragmentBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        analytics.track("screen.view", trackingParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null binding means the view is already destroyed, so nothing is set up.
        val binding = binding ?: return

        binding.navigationBar.bindTitle(viewLifecycleOwner, title)
        binding.noResultView.apply {
            setTitle(ThemeBindings.translate("downloads.emptyState.title"))
            setDescription(ThemeBindings.translate("downloads.emptyState.message"))
            setIconDrawable(context.getDrawableByName("empty_downloads"))
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DownloadsFragment.adapter
        }
        // Swiping a single download away deletes it; collection rows and headers do not swipe.
        ItemTouchHelper(
            SwipeBackgroundCallback().apply {
                // Both swipe directions use the same colour and icon and run the same delete
                // action.
                leftBackgroundColor = binding.root.resolveColor(R.color.inputValidation)
                rightBackgroundColor = binding.root.resolveColor(R.color.inputValidation)
                leftIcon = binding.root.context.getDrawableByName("delete")
                rightIcon = leftIcon
                // Looks up the swiped row by its current adapter position. A collection row, a
                // header or a stale position (getOrNull gives null) does nothing, so only a single
                // download is deleted, in a coroutine on the fragment's lifecycle scope.
                val delete: (androidx.recyclerview.widget.RecyclerView.ViewHolder) -> Unit = { holder ->
                    (adapter.currentList.getOrNull(holder.bindingAdapterPosition) as? DownloadManager.OneDownload)
                        ?.let { download ->
                            lifecycleScope.launch { deleteDownloadCoroutine(download) }
                        }
                }
                leftSwipeListener = delete
                rightSwipeListener = delete
            }
        ).attachToRecyclerView(binding.recyclerView)

        // The spinner shows until loading sets another state, or is replaced at once by the empty
        // state when there is no download manager.
        setPageState(PageState.LOADING)
        val manager = downloadManagerProvider.get()
        if (manager == null) {
            setPageState(PageState.DOWNLOADS_EMPTY)
        } else {
            // Runs on the view's lifecycle, so loading stops when the view is destroyed and starts
            // again with the next view.
            viewLifecycleOwner.lifecycleScope.launch { loadDownloadsCoroutine(manager) }
        }
    }

    /**
     * Does nothing once the view is destroyed, so a late result cannot touch stale views.
     */
    fun setPageState(state: PageState) {
        val binding = binding ?: return
        binding.loadingSpinner.isVisible = state == PageState.LOADING
        binding.noResultView.isVisible = state == PageState.DOWNLOADS_EMPTY
        binding.recyclerView.isVisible = state == PageState.DOWNLOADS_LOADED
    }

    /**
     * The rows for [downloads]: on the top level a row per tv show (its episodes) and per other item,
     * by title; for a tv show its episodes by season and episode number, each season under a heading.
     */
    fun sortDownloads(downloads: List<DownloadManager.OneDownload>): List<Any> {
        // An id argument selects the per-show layout; a null or blank id selects the top level.
        val showId = navArgs.id
        return if (showId.isNullOrBlank()) {
            // A download with a non-blank tvShowId is an episode and is grouped with its show;
            // every other download stays a row of its own.
            val (episodes, others) = downloads.partition { !it.metadata.contentItem.tvShowId.isNullOrBlank() }
            // One collection per show id, in the order each show first appears. Its item is the
            // first non-null tvShow metadata among the episodes, or null when none has it. The
            // merged list is then sorted by lowercased title: a collection uses its show's title,
            // else the first episode's tvShowTitle; a single item uses its own title; a missing
            // title sorts as the empty string, first. Example: a show "Zoo" and a movie "apple"
            // give "apple", then "Zoo".
            val collections = episodes
                .groupBy { it.metadata.contentItem.tvShowId.orEmpty() }
                .map { (id, showDownloads) ->
                    OneDownloadCollection(id, showDownloads.firstNotNullOfOrNull { it.metadata.tvShow }, showDownloads)
                }
            (collections + others).sortedBy { row ->
                when (row) {
                    is OneDownloadCollection -> row.item?.title ?: row.downloads.firstOrNull()?.metadata?.contentItem?.tvShowTitle
                    is DownloadManager.OneDownload -> row.metadata.contentItem.title
                    else -> null
                }.orEmpty().lowercase()
            }
        } else {
            // Only the episodes of the requested show, ordered by season and then by episode
            // number through the two comparators.
            val episodes = downloads
                .filter { it.metadata.contentItem.tvShowId == showId }
                .sortedWith(SeasonNumberComparator<DownloadManager.OneDownload>().then(EpisodeNumberComparator()))
            val rows = mutableListOf<Any>()
            // Season of the previous episode. The index 0 check forces the first header even when
            // that season is null, because null would otherwise equal this initial value.
            var season: Int? = null
            episodes.forEachIndexed { index, download ->
                val episodeSeason = download.metadata.contentItem.tvShowSeasonSeasonNumber
                // A new header starts each time the season differs from the previous episode's.
                // Example: seasons 1, 1, 2 give a header "<translation> 1", two episodes, a header
                // "<translation> 2" and one episode, five rows in all. A null season gets the bare
                // translation as its title.
                if (index == 0 || episodeSeason != season) {
                    season = episodeSeason
                    rows.add(
                        OneDownloadHeader(
                            episodeSeason,
                            ThemeBindings.translate("metadata.season") + (episodeSeason?.let { " $it" } ?: "")
                        )
                    )
                }
                rows.add(download)
            }
            rows
        }
    }

    /** The rows of the downloads whose title contains [query], ignoring case. */
    fun filterDownloads(downloads: List<DownloadManager.OneDownload>, query: String): List<Any> =
        sortDownloads(
            downloads.filter {
                // Matches the item's own title or its show's title, ignoring case, so searching
                // for a show name keeps all its episodes. A null title counts as empty, and an
                // empty query keeps every download. The result goes through sortDownloads, so it
                // keeps the current screen's layout.
                it.metadata.contentItem.title.orEmpty().contains(query, ignoreCase = true) ||
                    it.metadata.contentItem.tvShowTitle.orEmpty().contains(query, ignoreCase = true)
            }
        )

    /**
     * Binds only the title of a OneDownloadHeader row.
     */
    private class HeaderViewHolder(val binding: DownloadsSeasonHeaderBinding) : DownloadsViewHolder(binding.root) {
        override fun bindHeader(oneDownloadHeader: OneDownloadHeader) {
            binding.seasonHeader.text = oneDownloadHeader.title
        }
    }

    internal inner class DownloadsAdapter : ListAdapter<Any, DownloadsViewHolder>(DIFF) {
        /**
         * Only headers get their own view type. Collection rows and single downloads share
         * DownloadsItemViewHolder and differ only in which bind method is called.
         */
        override fun getItemViewType(position: Int): Int =
            if (getItem(position) is OneDownloadHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadsViewHolder =
            if (viewType == VIEW_TYPE_HEADER) {
                HeaderViewHolder(DownloadsSeasonHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            } else {
                // The holder receives the download manager as the provider returns it now, which
                // may be null. It also gets the hosting activity as an action listener when the
                // activity implements one, else null, and the navigation controller.
                DownloadsItemViewHolder(
                    parent,
                    offlineConfig,
                    userDataStore,
                    downloadManagerProvider.get(),
                    activity as? ComponentViewFactory.ActionListener,
                    findNavController()
                )
            }

        override fun onBindViewHolder(holder: DownloadsViewHolder, position: Int) {
            // Dispatches on the row's class; a row of any other type is left unbound.
            when (val row = getItem(position)) {
                is OneDownloadCollection -> holder.bindCollection(row)
                is OneDownloadHeader -> holder.bindHeader(row)
                is DownloadManager.OneDownload -> holder.bindDownload(row)
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1

        /**
         * Rows of different classes are never the same item. Collections match on show id, headers
         * on season number and downloads on content item id, so a download whose state or progress
         * changes keeps its row and is updated in place when its contents differ.
         */
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is OneDownloadCollection && newItem is OneDownloadCollection -> oldItem.id == newItem.id
                oldItem is OneDownloadHeader && newItem is OneDownloadHeader -> oldItem.seasonNumber == newItem.seasonNumber
                oldItem is DownloadManager.OneDownload && newItem is DownloadManager.OneDownload ->
                    oldItem.metadata.contentItem.id == newItem.metadata.contentItem.id
                else -> false
            }

            // Contents are compared with equals, which for the two data classes here compares
            // every property.
            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
