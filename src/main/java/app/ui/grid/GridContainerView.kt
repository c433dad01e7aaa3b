/*
 * Shows a paged feed as a grid whose rows are not children of this view: they are inserted into
 * the scrolling parent of the page container, right after that container. loadFeed fetches a page
 * on the IO dispatcher and stores it in response and feedContext. showItems then turns the items
 * into GridRow entries in rows, plus a trailing LoadingView when more pages remain, and addNewRows
 * attaches every row that has no parent yet. onDetach, bind, window attach and window visibility
 * decide when loading runs, when rows are re-inserted and when a periodic reload of page 1 is
 * posted. removeAllRows records the focused row so that addNewRows can focus it again.
 */
package app.ui.grid

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.datastore.UserDataStore
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.dynamicui.ViewFactoryUtils
import app.dynamicui.VisibilityDelegate
import app.extensions.buildFeedContext
import app.dynamicui.canLoadMore
import app.extensions.hasEnabledAccounts
import app.dynamicui.takeItemsUpTo
import app.extensions.whenLaidOut
import app.playback2.ContentRepository
import app.remote.api.ServiceResult
import app.ui.style.findNonPageParent
import app.ui.style.findPageContainer
import app.ui.style.getLifecycleScope
import databinding.condition.BindingDictionaryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.data.GridComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.PaginatedResponse
import tv.accedo.one.core.network.NetworkErrorCodes

/**
 * The view itself stays empty. It works as an anchor: rows are positioned relative to its drawing
 * rect.
 */
internal class GridContainerView(
    context: Context,
    private val s3Config: S3Config,
    private val component: GridComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val contentRepository: ContentRepository,
    private val viewFactory: ComponentViewFactory,
    private val userDataStore: UserDataStore,
    private val actionListener: ComponentViewFactory.ActionListener,

    private val pageProperties: Map<String, Any>,
    private val containerProperties: Map<String, Any>,
    private val itemTemplateProperties: Map<String, Any>
) : LinearLayout(context), ComponentViewFactory.ComponentLifecycle {
    companion object {
        const val DEFAULT_ROW_COUNT = 3
    }

    /**
     * The last page that loaded successfully. It stays null until a load succeeds, and while null,
     * bind and onWindowVisibilityChanged start a load instead of scheduling a refresh.
     */
    private var response: PaginatedResponse? = null
    /**
     * Set to true only by onDetach. It gates loading in bind and onWindowVisibilityChanged, and
     * hiding in onAttach.
     */
    private var visible = false
    /**
     * Set by bind to whether the resolved feed expression contains "user". While false, onDetach
     * loads regardless of sign-in state.
     */
    private var initialized = false
    private val containerBinder = VisibilityDelegate(this, component)
    private val columnCount = ViewFactoryUtils.getClosestFloat(context, component.weightSum).toInt()
    private val showHeader = with(ViewFactoryUtils) { component.hasMultipleSpans(context) }

    private var containerBindingContext: BindingContext = ThemeBindings
    var feedContext: BindingContext = BindingDictionaryFactory.createBindingContext()
        private set
    /**
     * Clamped between one full row and 50. A configured 100 with 4 columns gives 50, and a
     * configured 2 gives 4. coerceIn throws if columnCount is above 50.
     */
    private val pageSize = s3Config.apiConfiguration.pageSize.coerceIn(columnCount, 50)
    /**
     * Falls back to Int.MAX_VALUE, so by default the number of items is not capped.
     */
    private val maxItems = ViewFactoryUtils.getClosestInt(context, component.maxItems, Int.MAX_VALUE)
    private val rows = mutableListOf<ViewGroup>()
    /**
     * Position in rows of the row that had focus when the rows were last removed, or -1 when none
     * had focus.
     */
    private var focusedRowIndex = -1
    private var wasSignedIn = userDataStore.isLoggedIn
    private val pagingEnabled = s3Config.hasEnabledAccounts()

    /**
     * refreshRate is read as minutes. "5" gives 300000 ms, and a missing or non-integer value
     * gives 0, which disables scheduled refresh.
     */
    private val refreshDelayMs = containerProperties["refreshRate"]?.toString()?.toIntOrNull()?.let {
        it * 60000L
    } ?: 0L

    /**
     * A refresh that fails keeps the current rows, because shouldHideFeedOnError is false; the
     * error branch then reschedules the refresh.
     */
    private val reloadRunnable = Runnable {
        loadFeed(pageNumber = 1, shouldHideFeedOnError = false)
    }

    init {
        id = View.generateViewId()
        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context = context,
            relativeSizes = component.relativeSizes,
            margins = component.margins,
            weight = component.weight
        )
        orientation = VERTICAL

        val spanCount = with(ViewFactoryUtils) { component.getGridSpanCount(context) }
        // Add empty rows up front, at least one
        val actualRowCount = (4 - spanCount).coerceAtLeast(1)

        for (index in 1..actualRowCount) {
            val row = GridRow(context)
            row.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Only the first placeholder row can act as the header row, and only when the
            // component spans multiple columns.
            row.configure(
                component = component,
                containerTemplate = emptyFeedTemplate,
                focusGroupIdSalt = hashCode(),
                viewFactory = viewFactory,
                actionListener = actionListener,
                multiRow = showHeader && index == 1,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateProperties
            )
            // The last row loses its margins, so no gap is left below the grid.
            if (index == actualRowCount) {
                (row.layoutParams as? MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
            // Rows are only collected here; they reach the view tree when addNewRows runs.
            rows.add(row)
        }
    }

    private fun removeAllRows() {
        Logger.debug("Removing all rows.")
        // Without a scrolling parent the method returns before recording focus, so the rows stay
        // attached wherever they are.
        val scrollingParent = findPageContainer()?.parent as? ViewGroup ?: return
        focusedRowIndex = rows.indexOfFirst { row -> row.hasFocus() }
        rows.forEach { row ->
            scrollingParent.removeView(row)
        }
    }

    /**
     * Shows the items of the given page: fills the last row, creates new rows as needed and adds a
     * loading view when more pages can be fetched.
     */
    private suspend fun showItems(paginatedResponse: PaginatedResponse) {
        val newItems = paginatedResponse.takeItemsUpTo(maxItems)
        // An empty page, including one fully cut by maxItems, replaces the grid with the
        // empty-feed view.
        if (newItems.isEmpty()) {
            Logger.debug("There aren't any new items.")
            hideContainer()
            return
        }
        Logger.debug(
            "There are ${newItems.size} new items" +
                if (paginatedResponse.canLoadMore(maxItems)) {
                    ", with more pages to fetch."
                } else {
                    ". That's all, no more pages to fetch."
                }
        )
        // Page 1 replaces every row. Later pages remove the loading placeholder and append to the
        // rows already shown.
        if (paginatedResponse.pageInfo.page == 1) {
            removeAllRows()
            rows.clear()
        } else {
            // Remove loading views
            val scrollingParent = findPageContainer()?.parent as? ViewGroup
            val loadingViews = rows.filterIsInstance<LoadingView>()
            loadingViews.forEach { view ->
                scrollingParent?.removeView(view)
                rows.remove(view)
            }
        }
        // Filling continues in the last GridRow. If the last entry is not a GridRow, the cast
        // gives null and a new row is started.
        var currentRow = rows.lastOrNull() as? GridRow
        // Create new rows with the items
        newItems.forEachIndexed { index, item ->
            if (currentRow == null || currentRow!!.isFull()) {
                currentRow = GridRow(context).apply {
                    layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    // Only the very first row built for an empty list gets the header layout.
                    configure(
                        component = component,
                        containerTemplate = emptyFeedTemplate,
                        focusGroupIdSalt = this@GridContainerView.hashCode(),
                        viewFactory = viewFactory,
                        actionListener = actionListener,
                        multiRow = showHeader && (rows.isEmpty() && currentRow == null),
                        pageProperties = pageProperties,
                        containerProperties = containerProperties,
                        itemTemplateProperties = itemTemplateProperties
                    )
                    // The component and feed context tags are attached so that code reading these
                    // tags from a row sees the current feed.
                    setTag(R.id.component_tag, component)
                    setTag(R.id.feed_context_tag, feedContext)
                    bind(containerBindingContext)
                }
                rows.add(currentRow!!)
            }
            // The absolute position across pages: on page 3 with a page size of 20, item 5 gets
            // 45.
            val actualIndex = (paginatedResponse.pageInfo.page - 1) * paginatedResponse.pageInfo.pageSize + index
            currentRow?.addItem(actualIndex, item)
        }
        if (paginatedResponse.canLoadMore(maxItems)) {
            val loadingView = LoadingView(context)
            // The loading view is given this grid and the number of the next page to request.
            loadingView.attachGrid(this,paginatedResponse.pageInfo.page + 1)
            rows.add(loadingView)
        } else {
            ((currentRow?.layoutParams) as? MarginLayoutParams)?.setMargins(0, 0, 0, 0)
        }

        // Only rows without a parent are attached, so rows carried over from earlier pages are not
        // added twice.
        addNewRows()
    }

    private fun scheduleRefresh() {
        // Any pending reload is removed first, so at most one reload is ever queued.
        cancelRefresh()
        val shouldScheduleRefresh =
            response?.pageInfo?.let {
                // A refresh is scheduled only when the feed fits on a single page. For multi-page
                // feeds it is never scheduled.
                it.page == 1 && !it.hasMore
            } ?: false
        if (refreshDelayMs > 0 && shouldScheduleRefresh) {
            postDelayed(reloadRunnable, refreshDelayMs)
        }
    }

    private fun cancelRefresh() {
        removeCallbacks(reloadRunnable)
    }

    override fun onAttach() {
        containerBinder.onAttach()

        if (visible) {
            // The non-page parent is hidden when nothing has loaded or the feed reports zero
            // items.
            val canLoadData = response != null && response?.pageInfo?.total != 0
            if (!canLoadData) {
                findNonPageParent()?.isGone = true
            }
        }
    }

    override fun onDetach() {
        // Marks the container as active and loads page 1. With accounts enabled and a user feed,
        // it loads only if the last observed state was signed in.
        visible = true
        // With accounts enabled, a user-dependent feed is only loaded while signed in.
        if (!pagingEnabled || wasSignedIn || !initialized) {
            loadFeed(pageNumber = 1)
        }
    }

    override suspend fun bind(bindingContext: BindingContext) {
        containerBindingContext = bindingContext
        // The expression is evaluated once here; loadFeed evaluates its result a second time to
        // get the feed.
        initialized = bindingContext.evaluate("{{container.feed}}").contains("user")
        containerBinder.bind(bindingContext)
        if (pagingEnabled) {
            // The local copy keeps the previous sign-in state, because the field is overwritten on
            // the next line.
            val wasSignedIn = wasSignedIn
            val isSignedIn = userDataStore.isLoggedIn
            this.wasSignedIn = isSignedIn
            if (initialized) {
                // A change to signed in while active reloads the feed. For a user feed, being
                // signed out hides the non-page parent.
                if (visible && wasSignedIn != isSignedIn && isSignedIn) {
                    onDetach()
                } else if (!isSignedIn) {
                    findNonPageParent()?.isGone = true
                }
            }
        }

        // Covers a bind that arrives after activation but before any page has loaded.
        if (visible && response == null) {
            onDetach()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lifecycleOwner = findViewTreeLifecycleOwner()
        val lifecycleState = lifecycleOwner?.lifecycle?.currentState
        // Rows are re-inserted only while the lifecycle is RESUMED. The check runs again after
        // layout because the view may have been detached by then.
        if (lifecycleState == Lifecycle.State.RESUMED) {
            whenLaidOut {
                if (isAttachedToWindow) {
                    removeAllRows()
                    addNewRows()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val lifecycleOwner = findViewTreeLifecycleOwner()
        val lifecycleState = lifecycleOwner?.lifecycle?.currentState
        // Rows are pulled out of the scrolling parent together with this view. They stay in rows,
        // so they can be re-inserted later.
        if (lifecycleState == Lifecycle.State.RESUMED) {
            removeAllRows()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // A visible window triggers the first load or restarts the refresh. Any other visibility
        // stops the pending reload.
        if (visibility == VISIBLE && visible) {
            if (response == null) {
                loadFeed(pageNumber = 1)
            } else {
                scheduleRefresh()
            }
        } else {
            cancelRefresh()
        }
    }

    private fun addNewRows() {
        // Rows are added to the parent of the page container, right after the container itself
        val containerView = findPageContainer()
        if (containerView == null) {
            Logger.debug("Failed to add new rows, containerView is not available.")
            return
        }
        val scrollingParent = containerView.parent as? ViewGroup
        if (scrollingParent == null) {
            Logger.debug("Failed to add new rows, scrollingParent is not available.")
            return
        }
        if (!isAttachedToWindow) {
            Logger.debug("Failed to add new rows, the view isn't attached to a window.")
            return // Attempting to add new rows while not attached to a window, cancel.
        }
        if (rows.isEmpty()) {
            Logger.debug("Failed to add new rows, existing rows are empty.")
            return
        }
        // translateY is the distance from this view's bottom to the container's bottom, including
        // its bottom margin. With a container height of 600, a top of 100, a height of 200 and a
        // margin of 20, it gives 320, and rows are shifted up by that amount to sit directly under
        // this view.
        var translateY = 0
        val rect = Rect()
        getDrawingRect(rect)
        containerView.offsetDescendantRectToMyCoords(this, rect)
        translateY = containerView.measuredHeight - rect.top - measuredHeight
        val lp = containerView.layoutParams as? MarginLayoutParams
        translateY += lp?.bottomMargin ?: 0

        val indexInParent = scrollingParent.indexOfChild(containerView)
        val indices = mutableListOf<Int>()
        rows.forEachIndexed { index, view ->
            if (view.parent == null) {
                // The horizontal padding mirrors this view's left and right insets within the
                // container, so the row content lines up with it.
                val keepContentInThisMuchSpaceOnTheRight = containerView.measuredWidth - rect.right
                view.setPadding(rect.left, 0, keepContentInThisMuchSpaceOnTheRight, 0)
                view.translationY = -translateY.toFloat()
                // The offset follows the position in rows, so the attached rows keep their order
                // after the container.
                val newIndex = indexInParent + index + 1
                indices.add(newIndex)
                scrollingParent.addView(view, newIndex)
                // Restores focus to the row at the index saved by removeAllRows.
                if (index == focusedRowIndex) {
                    view.requestFocus()
                }
            }
        }
        if (indices.isNotEmpty()) {
            Logger.debug("Adding new row(s) to index(es): ${indices.joinToString()}.")
        }
    }

    /**
     * The returned Job is null when no lifecycle scope can be found, and then nothing is hidden.
     */
    private fun hideContainer(): Job? =
        getLifecycleScope()?.launch(Dispatchers.Main) {
            removeAllRows()
            rows.clear()
            with(ViewFactoryUtils) { this@GridContainerView.replaceWithEmptyView(
                component = component,
                bindingContext = containerBindingContext,
                feedContext = feedContext,
                emptyFeedTemplate = emptyFeedTemplate,
                viewFactory = viewFactory,
                actionListener = actionListener,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateProperties,
            ) }
        }

    internal fun loadFeed(pageNumber: Int, shouldHideFeedOnError: Boolean = true): Job? =
        getLifecycleScope()?.launch(Dispatchers.Main) {
            Logger.debug("Loading feed for page $pageNumber")

            // The feed expression yields another expression, which is resolved again to get the
            // feed identifier.
            val feed = containerBindingContext.evaluate(containerBindingContext.evaluate("{{container.feed}}"))
            val response = withContext(Dispatchers.IO) {
                contentRepository.getFeed(
                    feed = feed,
                    pageNumber = pageNumber,
                    pageSize = pageSize
                )
            }

            when (response) {
                is ServiceResult.Success -> {
                    // Identical data still updates response and feedContext and reschedules the
                    // refresh, but it skips rebinding and redrawing.
                    val isNewContent = this@GridContainerView.response?.data != response.data.data
                    this@GridContainerView.response = response.data
                    feedContext = response.data.buildFeedContext(feed)
                    scheduleRefresh()
                    if (!isNewContent) {
                        Logger.warn("The new feed content is the same as the old one")
                        return@launch
                    }

                    // The parent is rebound with the container context combined with the new feed
                    // context, so its bindings can use feed values.
                    this@GridContainerView.findNonPageParent()?.let { parent ->
                        parent.setTag(R.id.feed_context_tag, feedContext)
                        (parent as? ComponentViewFactory.ComponentLifecycle)?.let {
                            val newContext = containerBindingContext.plus(feedContext)
                            it.bind(newContext)
                            it.onAttach()
                        }
                    }
                    // Posting defers showItems until after the current frame's work, and then it
                    // runs in a fresh coroutine.
                    post {
                        getLifecycleScope()?.launch(Dispatchers.Main) {
                            showItems(response.data)
                        }
                    }
                }

                is ServiceResult.Error -> {
                    // When there is no connection, the rows stay as they are, nothing is hidden
                    // and no refresh is scheduled.
                    if (response.code == NetworkErrorCodes.NO_CONNECTION) {
                    } else if (shouldHideFeedOnError) {
                        hideContainer()
                    } else {
                        scheduleRefresh()
                    }
                    Logger.warn("Failed to get feed for Grid (${component.id})")
                }
            }
        }
}
