/*
 * Wraps one dynamically built child component in a constraint layout so it fills the width and
 * takes its height from an aspect ratio, and draws a focus highlight border over it. The child is
 * built once, during construction, by the component view factory. Attach and bind calls go first
 * to the visibility delegate and then to the child, if the child takes part in the component
 * lifecycle. Before binding, the binding context may be given the user's stored playback progress
 * for the bound item and the container's properties.
 */
package dynamicui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.datastore.UserDataStore
import app.debugflags.DebugFlags
import app.di.repository.ComponentViewFactory
import app.dynamicui.VisibilityDelegate
import app.dynamicui.ViewFactoryUtils
import app.extensions.deepMergeMaps
import app.extensions.findDescendantOfType
import app.extensions.getValueByKeyPath
import app.extensions.mergeElementDictionary
import logging.Logger
import app.progress.FadingBorderDrawable
import databinding.condition.BindingDictionaryFactory
import databinding.condition.KeyPathException
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.defaultValues
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule
import tv.accedo.one.core.model.content.ContentItem

/**
 * Individual view instance that represents an item. Wraps around a top level view as defined by the ItemTemplate.
 */
class ItemTemplateView(
    context: Context,
    private val itemTemplateRule: ItemTemplateRule,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val userDataStore: UserDataStore,
    viewFactory: ComponentViewFactory,
    actionListener: ComponentViewFactory.ActionListener,
    pageProperties: Map<String, Any>,
    private val containerProperties: Map<String, Any>,
) : ConstraintLayout(context), ComponentViewFactory.ComponentLifecycle {
    /**
     * Holds the factory call that builds the child from the template's component, passing on the
     * page, container and item template properties; the lazy is first read in init.
     */
    private val childViewLazy =
        lazy {
            viewFactory.createView(
                context = context,
                component = itemTemplateRule.itemTemplate.component,
                emptyFeedTemplate = emptyFeedTemplate,
                actionListener = actionListener,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateRule.properties,
            )
        }
    private val childView by childViewLazy

    /**
     * Applies the template rule's visibility to this wrapper on attach and bind.
     */
    private val templateBinder = VisibilityDelegate(this, itemTemplateRule)

    /**
     * Draws a fading border on top of the children; its look is taken from the page, container and
     * item template properties.
     */
    private val highlightDrawer =
        FadingBorderDrawable(
            parent = this,
            pageProperties = pageProperties,
            containerProperties = containerProperties,
            itemTemplateProperties = itemTemplateRule.properties,
            applyCornerRadius = defaultValues.applyCornerRadius,
        )

    init {
        // The view id is needed below as the anchor for the child's constraints.
        id = generateViewId()
        tag = itemTemplateRule.id
        // Full width with wrap-content height, so this view's height follows the child's
        // ratio-derived height.
        layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )

        // The child needs its own id before ConstraintSet can refer to it.
        childView.id = generateViewId()
        addView(childView)

        // Pins the child to start, end and top and leaves the bottom free, so the width is fixed
        // and the height comes from the dimension ratio picked by getClosestAspectRatio.
        ConstraintSet()
            .apply {
                connect(childView.id, ConstraintSet.START, id, ConstraintSet.START)
                connect(childView.id, ConstraintSet.END, id, ConstraintSet.END)
                connect(childView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
                setDimensionRatio(
                    childView.id,
                    ViewFactoryUtils.getClosestAspectRatio(context, itemTemplateRule.itemTemplate.aspectRatios),
                )
            }.applyTo(this)
    }

    override fun onAttach() {
        templateBinder.onAttach()
        (childView as? ComponentViewFactory.ComponentLifecycle)
            ?.onAttach()

        // Debug log of the item template id and the texts of its text components
        if (DebugFlags.itemTemplateLogs) {
            // Only the first descendant of each type is found, so the log shows at most one text
            // and one button.
            val button = this.findDescendantOfType(OneButtonView::class.java)
            val textView = this.findDescendantOfType(OneTextView::class.java)

            val componentLog =
                mutableListOf<String>().apply {
                    add("itemTemplateId: ${itemTemplateRule.itemTemplate.id}")
                    textView?.let {
                        add("${it.tag}: ${it.text}")
                    }
                    button?.let {
                        add("${it.tag}: ${it.text}")
                    }
                }

            // For example: "itemTemplateId: x | title: Foo | cta: Play".
            Logger.info(componentLog.joinToString(" | "))
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The highlight is drawn after the children so it appears over them.
        super.dispatchDraw(canvas)
        highlightDrawer.draw(canvas)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        // Update the context with watched progress if available for the content item
        val id = "item.id".takeIf { "item.id".contains("{{") }?.let { bindingContext.evaluate(it) } ?: "item.id"
        // The key path is "item.id", split into ["item", "id"]; a missing or non-string id gives
        // an empty video id for the progress lookup.
        val videoId = getValueByKeyPath(bindingContext.dictionary, id.split(".")) as? String ?: ""
        val playbackDescriptor = userDataStore.getProgress(videoId)
        val bindingContext =
            if (playbackDescriptor == null) {
                bindingContext
            } else {
                val contentItemProperty = "item".takeIf { "item".contains("{{") }?.let { bindingContext.evaluate(it) } ?: "item"
                val contentItem =
                    getValueByKeyPath(bindingContext.dictionary, contentItemProperty.split(".")) as? ContentItem
                        ?: throw KeyPathException("KeyPath lookup for path 'item' has failed.")
                // The copy receives the watched data, so the item in the incoming context is not
                // written to.
                val contentItemWithWatched = ContentItem(contentItem)

                (contentItemWithWatched["video"] as? Map<String, Any?>)?.let {
                    val newWatchedContext =
                        mapOf(
                            "video" to
                                deepMergeMaps(
                                    it,
                                    mapOf(
                                        "watched" to
                                            mapOf(
                                                "progress" to
                                                    mapOf(
                                                        "percentage" to playbackDescriptor.percentage,
                                                        "seconds" to playbackDescriptor.seconds,
                                                        "finished" to playbackDescriptor.finished,
                                                    ),
                                            ),
                                    ),
                                ),
                        )
                    // Puts the merged map back, so "video.watched.progress" holds percentage,
                    // seconds and finished next to the video's other keys.
                    contentItemWithWatched["video"] = newWatchedContext["video"]
                }
                // The result is the context that the rest of bind uses.
                bindingContext.plusElement(contentItemWithWatched)
            }
        // Container properties are merged in only when nothing already answers "{{container}}".
        if (bindingContext.evaluate("{{container}}").isEmpty()) {
            bindingContext.mergeElementDictionary(BindingDictionaryFactory.createDictionary("container", containerProperties))
        }
        // The delegate binds before the child, using the same enriched context.
        templateBinder.bind(bindingContext)
        (childView as? ComponentViewFactory.ComponentLifecycle)
            ?.bind(bindingContext)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?,
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Passes the new focus state, so the border shows when focus is gained and hides when it
        // is lost.
        highlightDrawer.fadeIn(gainFocus)
    }
}
