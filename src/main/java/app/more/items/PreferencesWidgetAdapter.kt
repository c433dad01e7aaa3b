/*
 * Feeds the inner horizontal list of a personalisation row. One type is picked for the whole list
 * from the data: a blank placeholder before data arrives, an empty-state message for an empty
 * list, an image with label for one item, or logo cells for several. An item decoration, added on
 * attach and removed on detach, runs on every draw. It hides logo cells that are not fully
 * visible. It marks the last fully visible one with a "+N" count of the items left over.
 */
package app.more.items

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.extensions.inflater
import app.extensions.setTintedImageByName
import app.extensions.withIconStyle
import app.ui.binding.PersonalisationWidgetEmptyItemBinding
import app.ui.binding.PersonalisationWidgetItemsItemBinding
import app.ui.binding.PersonalisationWidgetSingleItemBinding
import kotlin.math.max
import kotlin.math.min
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.config.MoreItem
import tv.accedo.one.core.model.personalisation.MultiSelectItem

class PreferencesWidgetAdapter(
    val primaryColorSelector: ColorStateList,
    val secondaryColorSelector: ColorStateList,
) : RecyclerView.Adapter<PreferencesWidgetAdapter.WidgetViewHolder>() {

    /**
     * Null means no data yet and selects the placeholder; an empty list selects the empty state.
     */
    private var items: List<MultiSelectItem>? = null
    /**
     * Read by the empty-state holder for its icon; replaced on each updateItems call.
     */
    private var moreItem: MoreItem = MoreItem()

    private val decorator = OverflowItemDecorator()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(decorator)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(decorator)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        // The placeholder and empty-state cells have no backing item at position 0, so a default
        // MultiSelectItem is bound instead.
        val item = items?.getOrNull(position) ?: MultiSelectItem()
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        return when (viewType) {
            VIEW_TYPE_PLACEHOLDER -> PlaceholderHolder(parent)
            VIEW_TYPE_EMPTY -> EmptyStateHolder(parent)
            VIEW_TYPE_LABEL -> ImageLabelHolder(parent)
            else -> OverflowCountHolder(parent)
        }
    }

    /**
     * Replaces both fields and refreshes every cell, since the view type can change for all
     * positions at once.
     */
    fun updateItems(moreItem: MoreItem, items: List<MultiSelectItem>?) {
        this.moreItem = moreItem
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // At least one cell is always reported: null or empty data gives 1 (placeholder or empty
        // state), while 1 item gives 1 and 5 items give 5.
        return max(items?.size ?: 0, 1)
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the list, never on position, so every cell in the list shares
        // one type.
        val items = this.items

        // Placeholder
        if (items == null) {
            return VIEW_TYPE_PLACEHOLDER
        }

        // Empty state
        if (items.isEmpty()) {
            return VIEW_TYPE_EMPTY
        }

        // Single item
        if (items.size == 1) {
            return VIEW_TYPE_LABEL
        }

        // Multiple items
        return VIEW_TYPE_OVERFLOW
    }

    abstract inner class WidgetViewHolder(parent: ViewGroup, binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(item: MultiSelectItem = MultiSelectItem())
    }

    inner class PlaceholderHolder(parent: ViewGroup) : WidgetViewHolder(parent, ViewBinding { View(parent.context) }) {
        override fun bind(item: MultiSelectItem) = Unit
    }

    inner class EmptyStateHolder(
        parent: ViewGroup,
        val binding: PersonalisationWidgetEmptyItemBinding = PersonalisationWidgetEmptyItemBinding.inflate(parent.context.inflater, parent, false),
    ) : WidgetViewHolder(parent, binding) {

        override fun bind(item: MultiSelectItem) {
            // Uses the row's own icon if it has one, otherwise the named fallback icon, both with
            // the icon style applied.
            val iconName = moreItem.icon?.withIconStyle() ?: "empty_favorites".withIconStyle()
            binding.icon.setTintedImageByName(iconName, primaryColorSelector)

            binding.title.text = ThemeBindings.lookupText("settings.account.preferences.empty.title")
            binding.title.setTextColor(primaryColorSelector)

            binding.description.text = ThemeBindings.lookupText("settings.account.preferences.empty.description")
            binding.description.setTextColor(secondaryColorSelector)
        }
    }

    inner class OverflowItemDecorator : RecyclerView.ItemDecoration() {
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)

            // Only logo cells are touched. Each fully visible one is shown and reset, partly
            // clipped ones are set GONE, and the last fully visible one in child order gets the
            // count.
            var lastVisibleHolder: OverflowCountHolder? = null
            var visibleItemCount = 0

            for (child: View in parent.children) {
                val holder = parent.getChildViewHolder(child)
                if (holder is OverflowCountHolder) {
                    // With completelyVisible set to true this is true only when the whole cell
                    // lies inside the list bounds.
                    if (parent.layoutManager?.isViewPartiallyVisible(child, true, false) == true) {
                        child.visibility = View.VISIBLE
                        holder.clearOverflow()
                        visibleItemCount++
                        lastVisibleHolder = holder
                    } else {
                        child.visibility = View.GONE
                    }
                }
            }

            lastVisibleHolder?.showOverflowCount(visibleItemCount)
        }
    }

    inner class OverflowCountHolder(
        parent: ViewGroup,
        val binding: PersonalisationWidgetItemsItemBinding = PersonalisationWidgetItemsItemBinding.inflate(parent.context.inflater, parent, false),
    ) : WidgetViewHolder(parent, binding) {

        override fun bind(item: MultiSelectItem) {
            ResourceLoader.loadImage(binding.logo, item.imageUrl)
            binding.plusText.setTextColor(primaryColorSelector)
        }

        fun clearOverflow() {
            binding.logo.alpha = 1f
            binding.plusText.visibility = View.INVISIBLE
            binding.plusText.text = ""
        }

        fun showOverflowCount(count: Int) {
            // itemCount is the adapter's total. With 10 items and 4 fully visible cells, the
            // fourth shows "+6" over a logo dimmed to 0.2 alpha; with 150 items and 4 visible, it
            // shows "+99".
            val remainingCount = itemCount - count
            val cappedCount = min(remainingCount, 99)

            // When every item fits, the remainder is 0 and the cell is reset to its plain logo.
            if (cappedCount > 0) {
                binding.logo.alpha = 0.2f
                binding.plusText.text = "+$cappedCount"
                binding.plusText.visibility = View.VISIBLE
            } else {
                clearOverflow()
            }
        }
    }

    inner class ImageLabelHolder(
        parent: ViewGroup,
        val binding: PersonalisationWidgetSingleItemBinding = PersonalisationWidgetSingleItemBinding.inflate(parent.context.inflater, parent, false),
    ) : WidgetViewHolder(parent, binding) {

        override fun bind(item: MultiSelectItem) {
            ResourceLoader.loadImage(binding.imageLogo, item.imageUrl)
            binding.textTitle.text = item.label
            binding.textTitle.setTextColor(primaryColorSelector)
        }
    }

    companion object {
        /**
         * Placeholder uses -1 so it stays apart from the three data-driven types.
         */
        const val VIEW_TYPE_PLACEHOLDER = -1
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_LABEL = 1
        const val VIEW_TYPE_OVERFLOW = 2
    }
}
