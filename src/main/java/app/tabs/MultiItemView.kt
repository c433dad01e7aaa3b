/*
 * Shows a tabbed view over a content feed. bind evaluates the feed template and, for a new feed,
 * loads it on the IO dispatcher; on success showTabs rebuilds one tab per item. Selecting a tab
 * runs showItem, which builds a fresh content view from the factory, and bindContent binds that
 * view to the selected item. The item list, the loaded feed and the current content view are
 * shared by these steps, and attach, detach and recycle calls are passed on to that content view.
 */
package app.tabs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.di.repository.ComponentViewFactory
import app.dynamicui.ViewFactoryUtils
import app.dynamicui.VisibilityDelegate
import app.extensions.buildFeedContext
import app.extensions.dpToPx
import app.playback2.ContentRepository
import app.remote.api.ServiceResult
import app.ui.style.getLifecycleScope
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.data.MultiViewComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.config.OneConfig
import tv.accedo.one.core.model.content.ContentItem

/**
 * A multi view: a tab bar with one tab per item of the component's feed ("childrenFrom"), and
 * below it the component's content, built by the [factory] and bound to the selected tab's item.
 * The tab title is the component's viewTitle rendered against the item, or the item's title.
 */
class MultiItemView(
    context: Context,
    private val config: OneConfig,
    private val component: MultiViewComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val contentRepository: ContentRepository,
    private val factory: ComponentViewFactory,
    private val actionListener: ComponentViewFactory.ActionListener,
    private val pageProperties: Map<String, Any> = emptyMap(),
    private val containerProperties: Map<String, Any> = emptyMap(),
    private val itemTemplateProperties: Map<String, Any> = emptyMap(),
) : LinearLayout(context), ComponentViewFactory.ComponentLifecycle {

    private val visibilityDelegate = VisibilityDelegate(this, component)
    private val tabLayout = FocusableTabLayout(context)
    private val contentContainer = FrameLayout(context)
    /**
     * Theme bindings until bind supplies the real context; used for tab titles and content
     * binding.
     */
    private var bindingContext: BindingContext = ThemeBindings
    /**
     * Null until a feed loads successfully; then added to the context the content view binds to.
     */
    private var feedContext: BindingContext? = null
    /**
     * A tab's position indexes into this list.
     */
    private var items: List<ContentItem> = emptyList()
    /**
     * The single child of contentContainer, replaced on each tab change.
     */
    private var contentView: View? = null
    /**
     * Set only on success, so a feed that failed is fetched again on the next bind.
     */
    private var loadedFeed: String? = null
    /**
     * Cancelled before each new load, so a slow earlier response cannot replace the tabs of a
     * newer feed.
     */
    private var loadJob: Job? = null

    init {
        id = View.generateViewId()
        orientation = VERTICAL
        layoutParams = ViewFactoryUtils.createFlexboxParamsFromRelative(
            context = context,
            relativeSizes = component.relativeSizes,
            margins = component.margins,
            weight = component.weight
        )
        setPadding(
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.paddings.left, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.paddings.top, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.paddings.right, 0)),
            context.dpToPx(ViewFactoryUtils.getClosestInt(context, component.paddings.bottom, 0))
        )
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Stays hidden until showTabs finds more than one item.
        tabLayout.visibility = View.GONE
        addView(tabLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(contentContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Only a new selection rebuilds the content; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onAttach() {
        visibilityDelegate.onAttach()
        (contentView as? ComponentViewFactory.ComponentLifecycle)?.onAttach()
    }

    override fun onDetach() {
        (contentView as? ComponentViewFactory.ComponentLifecycle)?.onDetach()
    }

    override fun onRecycled() {
        (contentView as? ComponentViewFactory.ComponentLifecycle)?.onRecycled()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        this.bindingContext = bindingContext
        visibilityDelegate.bind(bindingContext)
        // The feed may hold a template, such as "{{item.id}}"; a feed already shown is not fetched again.
        val feed = bindingContext.evaluate(component.feed)
        if (feed.isBlank()) {
            Logger.warn("MultiView (${component.id}) has no feed.")
            return
        }
        // Same feed already loaded: only rebinds the current view to the new context. A position
        // of -1, meaning no tab selected, becomes 0.
        if (feed == loadedFeed && items.isNotEmpty()) {
            bindContent(tabLayout.selectedTabPosition.coerceAtLeast(0))
            return
        }
        loadFeed(feed)
    }

    private fun loadFeed(feed: String) {
        loadJob?.cancel()
        // If no lifecycle scope is found nothing loads and loadJob becomes null. Results are
        // handled on Main, so the view state only changes on the main thread.
        loadJob = getLifecycleScope()?.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) { contentRepository.getFeed(feed) }
            when (response) {
                is ServiceResult.Success -> {
                    loadedFeed = feed
                    feedContext = response.data.buildFeedContext(feed)
                    showTabs(response.data.data)
                }

                is ServiceResult.Error -> {
                    Logger.warn("Failed to get feed for MultiView (${component.id}): ${response.code}")
                    // Hides the view only if nothing was shown before; tabs from an earlier load
                    // stay.
                    if (items.isEmpty()) visibility = View.GONE
                }
            }
        }
    }

    private fun showTabs(newItems: List<ContentItem>) {
        items = newItems
        tabLayout.removeAllTabs()
        // Items are already cleared here, so a later tab event finds no valid position.
        if (newItems.isEmpty()) {
            visibility = View.GONE
            return
        }
        // Title fallback, for example: a viewTitle that evaluates to blank for an item falls back
        // to the item's title, and to "" if that is null.
        newItems.forEach { item ->
            val title = component.viewTitle.takeIf { it.isNotBlank() }
                ?.let { (bindingContext.plusElement(item)).evaluate(it) }
                ?.takeIf { it.isNotBlank() }
                ?: item.title
                ?: ""
            // Added unselected so building the tabs does not call showItem for each one.
            tabLayout.addTab(tabLayout.newTab().setText(title), false)
        }
        // A single view needs no tab bar.
        tabLayout.visibility = if (newItems.size > 1) View.VISIBLE else View.GONE
        // Selecting tab 0 fires onTabSelected, which shows the first item.
        tabLayout.getTabAt(0)?.select()
        // Shows the first item directly when selecting tab 0 did not take.
        if (tabLayout.selectedTabPosition < 0) showItem(0)
    }

    private fun showItem(position: Int) {
        // Ignores positions outside the list, e.g. a selection event that arrives after the items
        // were cleared.
        if (position !in items.indices) return
        (contentView as? ComponentViewFactory.ComponentLifecycle)?.onDetach()
        contentContainer.removeAllViews()
        val view = factory.createView(
            context,
            component.component,
            emptyFeedTemplate,
            actionListener,
            pageProperties,
            containerProperties,
            itemTemplateProperties
        )
        contentView = view
        contentContainer.addView(view)
        bindContent(position)
    }

    private fun bindContent(position: Int) {
        val item = items.getOrNull(position) ?: return
        val view = contentView as? ComponentViewFactory.ComponentLifecycle ?: return
        // Layered context: the current bindings, then the feed's, then the selected item as the
        // element.
        val context = (bindingContext + feedContext).plusElement(item)
        getLifecycleScope()?.launch(Dispatchers.Main) {
            // bind suspends, so it runs in a coroutine; onAttach follows only after binding
            // finishes.
            view.bind(context)
            view.onAttach()
        }
    }
}
