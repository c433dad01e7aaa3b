/*
 * Lays out a page's views in a scrolling column and keeps their data bindings current. setPage
 * builds one child per template from a PageResponse through ComponentViewFactory and tags each
 * child with its component. setBindingContext then binds and attaches every child and marks the
 * view as bound. Only after that can the posted populate pass run, which layout, scroll settling
 * and binding all trigger; it calls onDetach once for each child found in the viewport. While the
 * window is visible, theme binding updates merge into the shared context and rebind all children.
 */
package tv.accedo.one.dynamicui.components.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.extensions.getDeviceType
import app.extensions.isTelevision
import app.ui.style.getLifecycleScope
import components.page.LinearScrollView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.ContainerBindable
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.complex.PageResponse

open class OnePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : LinearScrollView(context, attrs, defStyleAttr, defStyleRes), Observer<BindingContext>,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Page-level context merged into every child's binding. It starts as ThemeBindings and grows
     * as onChanged adds global contexts.
     */
    private var bindingContext: BindingContext = ThemeBindings
    /**
     * Stays false until setBindingContext finishes, so layout and scroll events before then queue
     * no populate pass.
     */
    private var isBound: Boolean = false
    /**
     * Kept as a single instance so removeCallbacks can find and drop a pending post of it.
     */
    private val populateRunnable: Runnable = Runnable { notifyVisibleComponents() }

    private fun notifyVisibleComponents() {
        children.forEach {
            // A child without the tag counts as not yet handled. The tag set below makes each
            // child go through onDetach at most once per view instance.
            val detached = (it.getTag(R.id.DETACHED_KEY) as? Boolean) ?: false
            if (!detached && isInViewport(it)) {
                (it as? ComponentViewFactory.ComponentLifecycle)?.onDetach()
                it.setTag(R.id.DETACHED_KEY, true)
            }
        }
    }

    private fun requestPopulate(animate: Boolean = false) {
        if (!isBound) {
            return
        }
        // Drops any queued pass first, so a burst of layout or scroll events leaves a single run,
        // 250 ms after the last event when animate is true.
        removeCallbacks(populateRunnable)
        if (animate) {
            postDelayed(populateRunnable, POPULATE_DELAY_MS)
        } else {
            post(populateRunnable)
        }
    }

    private fun cancelPendingPopulate(): Boolean = removeCallbacks(populateRunnable)

    suspend fun setBindingContext(bindingContext: BindingContext) {
        this.bindingContext = bindingContext

        // Each child gets this page context, plus its ContainerComponent tag wrapped as
        // ContainerBindable, plus any context stored on the child itself. The wrapped tag is null
        // for the master template, whose tag is not a container.
        children.forEach {
            val container = (it.getTag(R.id.component_tag) as? ContainerComponent)?.let { component ->
                ContainerBindable(component)
            }
            val currentContext = it.getTag(R.id.BINDING_CONTEXT_KEY) as? BindingContext
            (it as? ComponentViewFactory.ComponentLifecycle)?.let { lifeCycle ->
                lifeCycle.bind(bindingContext.plusElement(container) + currentContext)
            }
        }

        // Attach runs in a second loop so every child is bound before any child is attached.
        children.forEach {
            (it as? ComponentViewFactory.ComponentLifecycle)?.onAttach()
        }

        isBound = true
        requestPopulate()
    }

    suspend fun setPage(
        pageResponse: PageResponse,
        oneViewFactory: ComponentViewFactory,
        actionListener: ComponentViewFactory.ActionListener
    ): OnePageView {
        // Clears the previous page's views and scroll position. Call setBindingContext afterwards,
        // because the new children are unbound.
        removeAllViews()
        scrollTo(0, 0)

        val masterTemplate =
            pageResponse.pageComponent.pageTemplates.template[context.getDeviceType()]
        masterTemplate?.let {
            val view = oneViewFactory.createView(
                context = context,
                component = it.component,
                emptyFeedTemplate = null,
                actionListener = actionListener,
                pageProperties = it.properties
            )
            view.setTag(R.id.component_tag, it.component)
            addView(view)
        }

        pageResponse.pageComponent.containerCollections.forEach { containerCollection ->
            containerCollection.containers.forEach { container ->
                container.containerTemplate?.let {
                    val component = it.component
                    val placeHolderComponent = container.emptyFeedTemplate
                    val view = oneViewFactory.createView(
                        context = context,
                        component = component,
                        emptyFeedTemplate = placeHolderComponent,
                        actionListener = actionListener,
                        pageProperties = masterTemplate?.properties ?: emptyMap(),
                        containerProperties = it.properties,
                        containerComponent = container
                    )
                    view.setTag(R.id.component_tag, container)
                    addView(view)

                    // Suspends briefly after each container view is added.
                    delay(10)
                }
            }
        }
        return this
    }

    override fun onChanged(globalContext: BindingContext) {
        // Adds to the context instead of replacing it, so each update builds on earlier ones. If
        // there is no lifecycle scope, the context still changes, but children are not rebound
        // until the next setBindingContext.
        bindingContext += globalContext
        getLifecycleScope()?.launch(Dispatchers.Main) {
            children.forEach {
                val container = (it.getTag(R.id.component_tag) as? ContainerComponent)?.let { component ->
                    ContainerBindable(component)
                }
                val currentContext = it.getTag(R.id.BINDING_CONTEXT_KEY) as? BindingContext
                (it as? ComponentViewFactory.ComponentLifecycle)?.let { lifeCycle ->
                    lifeCycle.bind(bindingContext.plusElement(container) + currentContext)
                }
            }

            children.forEach {
                (it as? ComponentViewFactory.ComponentLifecycle)?.onAttach()
            }
        }
    }

    override fun onGlobalLayout() {
        requestPopulate(true)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // Subscribes only while the window is visible and a lifecycle owner is found. The else
            // branch undoes both subscriptions.
            findViewTreeLifecycleOwner()?.let {
                ThemeBindings.liveData().observe(it, this)
            }
            viewTreeObserver.addOnGlobalLayoutListener(this)
        } else {
            ThemeBindings.liveData().removeObserver(this)
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    companion object {
        const val POPULATE_DELAY_MS = 250L
    }

    init {
        clipChildren = false
        clipToPadding = false
        // Any scroll state change cancels a pending pass. On television, only reaching idle
        // requests a new pass; on other devices, idle or dragging does.
        onScrollStateChanged = {
            cancelPendingPopulate()
            if (if (context.isTelevision()) it == RecyclerView.SCROLL_STATE_IDLE else it == RecyclerView.SCROLL_STATE_IDLE ||
                    it == RecyclerView.SCROLL_STATE_DRAGGING
            ) {
                requestPopulate(true)
            }
        }
    }
}
