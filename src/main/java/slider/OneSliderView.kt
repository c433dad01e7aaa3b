/*
 * Shows the items of one slider component's feed in a RecyclerView, fetching pages through the
 * content repository and handing them to the item adapter. Loading is driven by the lifecycle
 * calls: onDetach marks a load as requested and starts page 1, bind stores the binding context
 * that resolves the feed path, and a scroll listener asks for the next page when the last item
 * comes into view. Each result either replaces or appends items, swaps this view for an empty-feed
 * view, or hides this view and its parent on failure, and then re-arms a timed refresh. A
 * placeholder delegate measures and draws in place of content until the first items arrive.
 */
package slider

import android.content.Context
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.playback2.ContentRepository
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.datastore.UserDataStore
import app.dynamicui.GutterItemDecoration
import app.dynamicui.PlaceholderDelegate
import app.dynamicui.VisibilityDelegate
import app.dynamicui.ViewFactoryUtils
import app.extensions.buildFeedContext
import app.dynamicui.canLoadMore
import app.extensions.dpToPx
import app.dynamicui.takeItemsUpTo
import app.extensions.hasEnabledAccounts
import app.extensions.isTablet
import app.extensions.isTelevision
import logging.Logger
import app.remote.api.ServiceResult
import app.ui.style.FocusUtils
import app.ui.style.findNonPageParent
import app.ui.style.getLifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import slider.adapter.SliderItemAdapter
import slider2.PaginationIndicator
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.data.SliderComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.PaginatedResponse
import tv.accedo.one.core.network.NetworkErrorCodes
import tv.accedo.one.dynamicui.components.containers.sliderview.helpers.OneSliderRecyclerView

/**
 * The view that shows the items of a slider component's feed.
 *
 * This class implements the logic of:
 *  * Loading/refreshing/loading more
 *  * Measuring the content through the placeholder delegate
 *  * Displaying content and empty views when appropriate
 *  * Drawing the placeholder and configuring spacing (gutters, margins)
 *  * Reacting to lifecycle calls (attach, binding, login changes)
 */
class OneSliderView(
    context: Context,
    private val s3Config: S3Config,
    private val component: SliderComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val contentRepository: ContentRepository,
    private val viewFactory: ComponentViewFactory,
    private val userDataStore: UserDataStore,
    private val actionListener: ComponentViewFactory.ActionListener,
    private val pageProperties: Map<String, Any>,
    private val containerProperties: Map<String, Any>,
    private val itemTemplateProperties: Map<String, Any>
) : FrameLayout(context), ComponentViewFactory.ComponentLifecycle {

    /** The RecyclerView that contains the slider items */
    private val recyclerView = OneSliderRecyclerView(context, component)

    /**
     * Holds the loaded items; its itemsSize drives the end-of-list check, the first-page reload
     * and the retry on becoming visible.
     */
    private val adapter = SliderItemAdapter(
        component, emptyFeedTemplate, viewFactory,
        actionListener, pageProperties, containerProperties, itemTemplateProperties
    )
    /**
     * Created only together with the first pagination indicator, so paging snap behaviour is
     * attached only when an indicator is shown.
     */
    private var snapHelper: PagerSnapHelper? = null
    private var bindingContext: BindingContext = ThemeBindings

    /**
     * The last successful page response, null until a load succeeds; its pageInfo decides whether
     * more pages load and whether a periodic refresh runs.
     */
    private var response: PaginatedResponse? = null
    /**
     * Non-null while a load coroutine runs and reset to null when it finishes, so the scroll
     * listener treats a live, uncancelled job as a load in progress.
     */
    private var loadJob: Job? = null
    /**
     * Clamped so a configured size of 0 becomes 1 and 100 becomes 50.
     */
    private val pageSize =
        s3Config.apiConfiguration.pageSize.coerceIn(1, 50)
    /**
     * Int.MAX_VALUE is passed as the default, which places no cap on the number of items.
     */
    private val maxItems =
        ViewFactoryUtils.getClosestInt(context, component.maxItems, Int.MAX_VALUE)

    /**
     * Centered or repeated sliders never request further pages on scroll, and their adapter is
     * never told that more items exist.
     */
    private val paginated = !component.centerMode && !component.repeated
    private var paginationIndicator: PaginationIndicator? = null

    /**
     * Set in bind when the resolved feed path contains "user"; such feeds are not loaded while the
     * user is logged out and accounts are enabled.
     */
    private var isUserFeed = false
    /**
     * Becomes true on the first onDetach call and is never reset; bind, onAttach and visibility
     * changes only reload or hide after it is set.
     */
    private var loadRequested = false
    /**
     * Starting login state, compared with the current state on each onAttach to detect a change.
     */
    private var loggedIn: Boolean = userDataStore.getAuthState() == AuthState.LOGGED_IN
    private val requiresLogin = s3Config.hasEnabledAccounts()

    /**
     * The refreshRate property is read as whole minutes, so "5" gives 300000 ms; a missing or
     * non-integer value gives 0, which turns off both the periodic refresh and none of the hiding
     * on load errors.
     */
    private val refreshIntervalMs: Long =
        containerProperties["refreshRate"]?.toString()?.toIntOrNull()?.let { it * 60_000L }
            ?: 0L

    private val containerLoader =
        VisibilityDelegate(this, component)
    /**
     * The placeholder stays active from construction until the first items are added, and is
     * turned back on when a first-page reload replaces existing items.
     */
    private val sliderLayout = PlaceholderDelegate(
        this, recyclerView.hashCode(),
        component.relativeSizes, component.itemTemplates,
        component.weightSum, component.gutter, respectItemWeight = true,
        centerItems = component.centerMode,
        isHighlightRow = false, pageProperties = pageProperties, containerProperties = containerProperties
    )

    init {
        id = View.generateViewId()
        tag = component.id

        layoutParams = ViewFactoryUtils.createLinearLayoutParams(
            context, component.relativeSizes, component.margins, RelativePosition.START
        )
        // The content insets are applied as padding; clipping to padding is turned off
        // so the items can still draw into the inset area.
        setPadding(
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.contentInset.left, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.contentInset.top, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.contentInset.right, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.contentInset.bottom, 0))
        )
        clipToPadding = false
        clipChildren = false

        recyclerView.adapter = adapter
        recyclerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        recyclerView.addItemDecoration(GutterItemDecoration(sliderLayout.gutterSize))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A cancelled job is not counted as loading, so scrolling can start a new load
                // after a cancellation.
                val loading = loadJob != null && !loadJob!!.isCancelled
                val lastVisibleItemPosition =
                    this@OneSliderView.recyclerView.layoutManager.findLastVisibleItemPosition()
                // With 10 items loaded, the end is reached once position 9 or later is visible.
                val reachedTheEnd = lastVisibleItemPosition >= adapter.itemsSize - 1
                val notEnoughItemsLoadedYet = adapter.itemsSize < maxItems
                // No further page is requested before the first response arrives.
                val canLoadMoreItems = response != null
                if (paginated && !loading && reachedTheEnd && notEnoughItemsLoadedYet &&
                    canLoadMoreItems
                ) {

                    response?.pageInfo?.let {
                        if (it.hasMore) {
                            // The next page number comes from the last response, so each
                            // successful page advances the following request by one.
                            loadPage(response!!.pageInfo.page + 1)
                        }
                    }
                }
            }
        })
        this.addView(recyclerView)
        // Shows the placeholder until the first load fills the adapter.
        sliderLayout.isActive = true
    }

    private fun loadPage(page: Int) {
        // Only one load runs at a time; a refresh or retry cancels a page load still in flight,
        // and vice versa.
        loadJob?.cancel()
        // When no lifecycle scope is found, nothing is launched and loadJob stays null.
        loadJob = getLifecycleScope()?.launch(Dispatchers.Main) {
            val firstPage = page == 1
            // The container's feed expression yields a path, and that path is then evaluated again
            // in the same binding context to get the feed passed to the repository.
            val path = bindingContext.evaluate("{{container.feed}}")
            val feed = bindingContext.evaluate(path)
            val feedResponse = withContext(Dispatchers.IO) {
                // For example, a non-paginated slider with maxItems 30 and pageSize 20 fetches the
                // whole feed, while maxItems 10 requests a single page of 20.
                if (paginated || maxItems <= pageSize) {
                    contentRepository.getFeed(feed, page, pageSize)
                } else {
                    // Not paginated and more items wanted than one page holds: fetch the whole feed.
                    contentRepository.fetchFeed(feed)
                }
            }
            if (feedResponse is ServiceResult.Success) {
                // When the data equals the previous response, only the stored response is
                // replaced; items stay as they are, but a refresh is still scheduled below.
                val isPageTheSame = response.let { it != null && it.data == feedResponse.data.data }
                response = feedResponse.data
                if (isPageTheSame) {
                    Logger.debug("The new feed content is the same as the old one")
                } else {
                    if (firstPage && (adapter.itemsSize > 0)) {
                        // Reloading the first page: show the placeholder and drop the old items
                        sliderLayout.isActive = true
                        adapter.clearItems()
                    }
                    val childrenContext = feedResponse.data.buildFeedContext(feed)

                    // Every time some new items are loaded, the parent container gets the feed's
                    // binding context and, if it takes part in the lifecycle, is bound with it.
                    (this@OneSliderView.findNonPageParent())?.apply {
                        setTag(R.id.BINDING_CONTEXT_KEY, childrenContext)
                        if (this is ComponentViewFactory.ComponentLifecycle) {
                            bind(bindingContext.plus(childrenContext))
                            onAttach()
                        }
                    }

                    // A total of 0 means the feed is empty, so this view is replaced and no items
                    // are added.
                    if (feedResponse.data.pageInfo.total == 0) {
                        // Replace self with the empty view
                        with(ViewFactoryUtils) { this@OneSliderView.replaceWithEmptyView(
                            component,
                            bindingContext,
                            childrenContext,
                            emptyFeedTemplate,
                            viewFactory,
                            actionListener,
                            pageProperties,
                            containerProperties,
                            itemTemplateProperties
                        ) }
                    } else {
                        val items = feedResponse.data.takeItemsUpTo(maxItems)
                        // Always false for sliders that do not paginate, regardless of what the
                        // feed reports.
                        val hasMoreItems = feedResponse.data.canLoadMore(maxItems) && paginated
                        adapter.addItems(items, hasMoreItems)
                        // Let the recycler view set itself up for the new item count.
                        recyclerView.setupView(adapter.itemsSize)
                        // Items are shown, turn the placeholder off
                        sliderLayout.isActive = false

                        // The feed's pageInfo.total is passed on as the page count for the
                        // indicator.
                        setupPaginationIndicator(feedResponse.data.pageInfo.total)
                    }
                }
            } else if (feedResponse is ServiceResult.Error) {
                Logger.warn("Failed to get page #$page for Slider (${component.id})")
                // Hiding happens only when nothing is shown yet, the error is not a lost
                // connection and no refresh is configured, so offline or periodically refreshed
                // sliders stay in place and can retry later.
                if (feedResponse.code != NetworkErrorCodes.NO_CONNECTION &&
                    adapter.itemsSize == 0 &&
                    refreshIntervalMs == 0L
                ) {
                    setVisibility(GONE)
                    // If the feed is not available at all, hide the parent too, if any.
                    this@OneSliderView.findNonPageParent()?.setVisibility(GONE)
                }
            }
            // Clearing the job here lets the scroll listener request the next page; it runs after
            // both success and error results.
            loadJob = null
            scheduleRefresh()
        }
    }

    private fun setupPaginationIndicator(pages: Int) {
        // The indicator and its snap helper are created once, on the first load reporting more
        // than one page, and reused on later loads.
        if (component.paginationIndicator && pages > 1) {
            if (paginationIndicator == null) {
                paginationIndicator = PaginationIndicator(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        setMargins(
                            0, 0, 0,
                            when {
                                // The bottom margin is 32 dp on television, 12 dp on tablet and 8
                                // dp otherwise.
                                context.isTelevision() -> context.dpToPx(32)
                                context.isTablet() -> context.dpToPx(12)
                                else -> context.dpToPx(8)
                            }
                        )
                    }
                }
                if (snapHelper == null) {
                    snapHelper = PagerSnapHelper()
                    snapHelper!!.attachToRecyclerView(recyclerView)
                }
                addView(paginationIndicator)
            }
            // Refreshed after every qualifying load, starting from position 0.
            paginationIndicator?.update(recyclerView, 0, component.centerMode, pages)
        }
    }

    private fun scheduleRefresh() {
        cancelRefresh()
        // Only a single-page feed refreshes: page 1 with hasMore false qualifies, while a feed
        // with further pages never schedules a refresh.
        if (response?.pageInfo != null) {
            // Refresh periodically only when the whole feed fits on the first page.
            val isLastPage = response?.pageInfo?.page == 1 && !response!!.pageInfo.hasMore
            if (refreshIntervalMs > 0 && isLastPage) {
                postDelayed(refreshTask, refreshIntervalMs)
            }
        }
    }

    /**
     * A refresh reloads page 1, which clears and replaces the items only when the content has
     * changed.
     */
    private val refreshTask = Runnable { loadPage(1) }

    private fun cancelRefresh() {
        // Removes any pending refresh so at most one is queued at a time.
        removeCallbacks(refreshTask)
    }

    override fun onAttach() {
        containerLoader.onAttach()
        // Handle the case where the user logged status has changed. Only apply to "personal"
        // feeds (feeds containing "user")
        if (requiresLogin) {
            val previousLoginStatus = loggedIn
            loggedIn = userDataStore.isLoggedIn
            if (isUserFeed) {
                // A user feed whose user has just logged in after a load was requested is reloaded
                // through onDetach.
                if (loadRequested && previousLoginStatus != loggedIn && loggedIn) {
                    onDetach()
                } else if (!loggedIn) {
                    // For personal feeds, hide the parent container when not logged in
                    this.findNonPageParent()?.setVisibility(GONE)
                }
            }
        }

        if (loadRequested && (response == null || response?.pageInfo?.total == 0)) {
            // Nothing loaded or an empty feed: hide the parent container
            this.findNonPageParent()?.setVisibility(GONE)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The placeholder is drawn after the children, on top of them.
        sliderLayout.draw(canvas)
    }

    override fun onDetach() {
        loadRequested = true
        // Skips loading only for a user feed when accounts are enabled and the user is logged out.
        if (!requiresLogin || loggedIn || !isUserFeed) {
            loadPage(1)
        }
    }

    override fun focusSearch(direction: Int): View? {
        // The placeholder delegate may choose the target itself; the default search is passed in
        // as the fallback.
        return sliderLayout.focusSearch(direction) { super.focusSearch(direction) }
    }

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext
        isUserFeed =
            bindingContext.evaluate("{{container.feed}}").contains("user")
        containerLoader.bind(bindingContext)
        adapter.setBindingContext(bindingContext)
        // A bind arriving after a load was requested but before any success retries the load with
        // the new context.
        if (loadRequested && response == null) {
            onDetach()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The placeholder delegate may change the measure specs before the normal FrameLayout
        // measure runs.
        sliderLayout.onMeasure(widthMeasureSpec, heightMeasureSpec) { width, height ->
            super.onMeasure(width, height)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Becoming visible with no items and no response retries the load; otherwise it
        // reschedules the refresh. Every other change cancels the pending refresh.
        if (visibility == VISIBLE && loadRequested) {
            if (response == null && adapter.itemsSize == 0) {
                loadPage(1)
            } else {
                scheduleRefresh()
            }
        } else {
            cancelRefresh()
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // The default candidate is checked against the focused view's bounds before being
        // returned.
        return FocusUtils.chooseFocusByBounds(focused, super.focusSearch(focused, direction), direction)
    }
}
