/*
 * A RecyclerView adapter for a slider's content items, where each item is stored with the index of
 * the item template rule chosen for it, and that index becomes its view type. addItems, clearItems
 * and setBindingContext replace the item list under a shared mutex, pick templates on
 * Dispatchers.Default, then call notifyDataSetChanged. getItemCount and getItemViewType add an
 * endless repeat mode and a trailing progress row. Binding runs in a coroutine on the main thread,
 * and the running Job is kept in the view's tag so a rebind can cancel it.
 */
package slider.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.dynamicui.ViewFactoryUtils
import app.extensions.inflateView
import app.extensions.resolveColor
import databinding.condition.BindingDictionaryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import slider2.ComponentViewHolder
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.data.SliderComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule
import tv.accedo.one.core.model.content.ContentItem

/**
 * Adapter used for the items in a slider.
 */
@SuppressLint("NotifyDataSetChanged")
class SliderItemAdapter constructor(
    private val sliderComponent: SliderComponent,
    private val emptyFeedTemplate: ContainerTemplate?,
    private val viewFactory: ComponentViewFactory,
    private val actionListener: ComponentViewFactory.ActionListener,
    private val pageProperties: Map<String, Any>,
    private val containerProperties: Map<String,Any>,
    private val itemTemplateProperties: Map<String, Any>
) : RecyclerView.Adapter<ComponentViewHolder>() {

    /**
     * Both constants are negative, so they can never clash with a template index, which is a list
     * position of zero or more; an item stored with index -1 gets VIEW_TYPE_INVALID through
     * getItemViewType.
     */
    companion object {
        const val VIEW_TYPE_INVALID: Int = -1
        const val VIEW_TYPE_PROGRESS: Int = -2
    }

    private val itemTemplates: List<ItemTemplateRule> = sliderComponent.itemTemplates
    private val repeated: Boolean = sliderComponent.repeated

    /**
     * Only one item update runs at a time, so two updates cannot each read the old list and then
     * overwrite each other's result.
     */
    private val mutex = Mutex()

    /**
     * Items that has been retrieved from the data store. The first [Pair] parameter is the actual [ContentItem]
     * and the second parameter is its corresponding index in [itemTemplates].
     */
    private var items: List<Pair<ContentItem, Int>> = emptyList()

    /**
     * Only counts when not repeated: it adds one progress row after the last item.
     */
    private var hasMore: Boolean = false

    private var bindingContext: BindingContext = BindingDictionaryFactory.createBindingContext()

    val itemsSize: Int
        get() = items.size

    /** Get actual position taking into account repeat */
    private fun getRealPosition(position: Int) =
        if (repeated && items.isNotEmpty()) position % items.size else position

    /**
     * With repeat and 3 items the count is Int.MAX_VALUE, and position 7 maps to item 7 % 3 = 1; a
     * single item gives a count of 1, so it never repeats. Without repeat, 3 items with hasMore
     * give 4, and position 3 is the progress row.
     */
    override fun getItemCount(): Int = when {
        repeated -> when {
            itemsSize > 1 -> Int.MAX_VALUE
            else -> itemsSize
        }
        else -> itemsSize + (if (hasMore) 1 else 0)
    }

    /**
     * Only ever called for positions below getItemCount, so items is not empty here.
     */
    override fun getItemViewType(position: Int): Int =
        if (!repeated && hasMore && position == items.size)
            VIEW_TYPE_PROGRESS
        else
            items[getRealPosition(position)].second

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
        val context = parent.context

        // Progress and invalid views borrow rule 0 for their width, so itemTemplates must not be
        // empty when those view types appear.
        val rule = itemTemplates[if (viewType == VIEW_TYPE_PROGRESS || viewType == VIEW_TYPE_INVALID) 0 else viewType]
        val view = when (viewType) {
            VIEW_TYPE_PROGRESS -> context.inflateView(R.layout.progress_item, parent, false).also {
                it.findViewById<ProgressBar?>(R.id.progress_bar)?.apply {
                    indeterminateTintList = ColorStateList.valueOf(
                        this.resolveColor(
                            R.color.progress_tint
                        )
                    )
                }
            }
            VIEW_TYPE_INVALID -> viewFactory.createEmptyView(context)
            else -> viewFactory.createView(
                context,
                rule,
                emptyFeedTemplate,
                actionListener,
                pageProperties,
                containerProperties,
                itemTemplateProperties
            )
        }
        // Width is the parent's measured width times weight over weightSum; a 1000 px parent with
        // weight 1 and sum 4 gives 250 px. It is fixed when the holder is created, so a parent
        // that is not yet measured gives 0.
        val weight = ViewFactoryUtils.getClosestFloat(context, rule.templateWeights)
        val totalWeight = ViewFactoryUtils.getClosestFloat(context, sliderComponent.weightSum)

        val itemWidth = (parent.measuredWidth * weight / totalWeight).toInt()

        // Resize all the view for each item
        view.layoutParams?.let {
            // A view without layout params keeps its own width.
            it.width = itemWidth
        }

        return ComponentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_INVALID -> {
                holder.itemView.isFocusable = true
                Logger.info("SliderItemAdapter: Trying to bind ${items[getRealPosition(position)]}, but it has no template defined.")
            }
            VIEW_TYPE_PROGRESS -> holder.itemView.isFocusable = true
            else -> {
                val item = items[getRealPosition(position)].first
                (holder.itemView.getTag(R.id.bound_item) as? ContentItem)?.let {
                    // The view is hidden only if it last showed an item with a different id;
                    // rebinding the same item leaves it visible.
                    if (it.id != item.id) {
                        holder.itemView.isInvisible = true
                    }
                }
                //check for a running job
                (holder.itemView.tag as? Job)?.let {
                    // Cancelling stops an older, slower bind from finishing after this one and
                    // overwriting it with the wrong item.
                    it.cancel()
                }

                item.let {
                    //the running bind job is kept as the view's tag so it can be cancelled on rebind
                    holder.itemView.tag = GlobalScope.launch(Dispatchers.Main) {
                        //create the binding context
                        val minBindingContext = bindingContext
                            .plusElement(it)
                            .plusElement(
                                BindingDictionaryFactory.createDictionary(
                                    "container",
                                    containerProperties
                                )
                            )

                        //bind and reset status
                        holder.bind(minBindingContext)
                        // Runs after bind, so the holder starts from the newly bound state.
                        holder.onAttach()

                        //static binding complete
                        holder.itemView.setTag(R.id.bound_item, it)
                    }
                }
            }
        }
    }

    /** Adds retrieved items to the current collection */
    suspend fun addItems(contentItems: List<ContentItem>, hasMore: Boolean) {
        mutex.withLock {
            //do all the viewType match here
            val currentItems = this.items

            val newItems = withContext(Dispatchers.Default) {
                // View-context indexes continue after the current items: with 5 items already
                // present, the first new item is matched at index 5. itemsSize cannot change
                // meanwhile because the mutex is held.
                contentItems.mapIndexed { index, item ->
                    val viewContext = ViewFactoryUtils.createViewContext(index + itemsSize)
                    item to with(ViewFactoryUtils) { itemTemplates.findFirstMatchingRuleIndex(
                        bindingContext
                            .plusElement(item)
                            .plusElement(viewContext)
                    ) }
                }
            }

            //update the items
            this.items = currentItems + newItems
            // The flag is replaced, not combined, so the last page decides whether a progress row
            // shows.
            this.hasMore = hasMore

            //rebind items
            notifyDataSetChanged()
        }
    }

    /** Clear the items that are in the adapter */
    suspend fun clearItems() {
        // hasMore is left unchanged, so a progress row can remain even when no items are present.
        mutex.withLock {
            items = emptyList()
            //rebind items
            notifyDataSetChanged()
        }
    }

    suspend fun setBindingContext(bindingContext: BindingContext) {
        mutex.withLock {
            // Every existing item is matched again against the new context, from index 0, so its
            // view type follows the new context before any notify.
            items = withContext(Dispatchers.Default) {
                items.mapIndexed { index, pair ->
                    val viewContext = ViewFactoryUtils.createViewContext(index)
                    pair.first to with(ViewFactoryUtils) { itemTemplates.findFirstMatchingRuleIndex(
                        bindingContext
                            .plusElement(pair.first)
                            .plusElement(viewContext)
                    ) }
                }
            }
            // Stored only after matching is done, and later binds and addItems calls build on this
            // context.
            this.bindingContext = bindingContext
            notifyDataSetChanged()
        }
    }

}
