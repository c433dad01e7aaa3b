/*
 * Shows selectable items, each with an image, a label, and a fade plus checkmark when its key is
 * in selectedItems. The adapter holds the item list and the set of selected keys. updateItems
 * replaces both and redraws every row. A click in a view holder toggles the key in that shared
 * set, redraws only its own row, then calls itemSelectionListener. Each holder builds its rounded
 * background and focus frame once, when it is created.
 */
package app.multiselect

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import app.extensions.inflater
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import logging.Logger
import app.ui.binding.PersonalisationItemBinding
import com.bloomberg.btva.R
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.personalisation.MultiSelectItem

internal class MultiSelectAdapter(
  val itemSelectionListener: () -> Unit,
) : RecyclerView.Adapter<MultiSelectAdapter.MultiSelectViewHolder>() {
  public var items: List<MultiSelectItem> = emptyList()

  /**
   * Holds item keys, not positions. updateItems stores the caller's set by reference, so clicks
   * also change that set.
   */
  public var selectedItems: MutableSet<String> = mutableSetOf()

  init {
    setHasStableIds(true)
  }

  public override fun getItemCount(): Int = items.size

  /**
   * Stable ids come from the key's hashCode, so an item keeps its id when the list is reordered.
   */
  public override fun getItemId(position: Int): Long = items.get(position).key.hashCode().toLong()

  public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectViewHolder =
      MultiSelectViewHolder(parent)

  public override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
    val item = items.get(position)
    val selected = selectedItems.contains(item.key)
    holder.bind(item, position, selected)
  }

  public fun updateItems(items: List<MultiSelectItem>, selectedItems: MutableSet<String>) {
    this.items = items
    this.selectedItems = selectedItems
    notifyDataSetChanged()
  }

  internal inner class MultiSelectViewHolder(
    private val parentView: ViewGroup,
    private val binding: PersonalisationItemBinding =
        PersonalisationItemBinding.inflate(parentView.context.inflater, parentView, false),
  ) : RecyclerView.ViewHolder(binding.root) {

    public fun bind(
      item: MultiSelectItem,
      position: Int,
      selected: Boolean,
    ) {
      val url = item.imageUrl

      binding.logo.let { view ->
        if (view.tag != url) {
          ResourceLoader.loadImage(
            view,
            url,
            onSuccess = {
              view.tag = url
            },
            onError = {
              view.tag = ""
              view.setImageResource(android.R.color.transparent)
            })
        }
      }
      binding.titleText.setText(item.label)
      // 0 is View.VISIBLE and 8 is View.GONE, so the fade and checkmark show only on selected
      // rows.
      val visibility = if (selected) 0 else 8
      binding.selectionFade.setVisibility(visibility)
      binding.checkmark.setVisibility(visibility)

      binding.contentLayout.setOnClickListener { view ->
        onItemClicked(item, this@MultiSelectAdapter, position, view)
      }
    }

    private fun onItemClicked(
      item: MultiSelectItem,
      adapter: MultiSelectAdapter,
      position: Int,
      view: View,
    ) {
      val key = item.key
      // A selected key is removed and an unselected key is added. notifyItemChanged then rebinds
      // just this position, so its fade and checkmark follow the new state before the listener
      // runs.
      if (adapter.selectedItems.contains(key)) {
        adapter.selectedItems.remove(key)
        adapter.notifyItemChanged(position)
        Logger.debug("Item selection removed: $key | ${item.label}")
      } else {
        adapter.selectedItems.add(key)
        adapter.notifyItemChanged(position)
        Logger.debug("Item selection added: $key | ${item.label}")
      }

      adapter.itemSelectionListener.invoke()
    }

    init {
      val context = parentView.getContext()
      val cornerRadius = context.dpToPx(4)

      val imageFade =
          ShapeUtils.createShapeDrawable(context,
              shape = 0, radius = cornerRadius,
              backgroundColor = context.resolveColorWithOpacity(R.color.imageOverlayBackground, 0.5f))

      val unfocusedBackground =
          ShapeUtils.createShapeDrawable(context,
              shape = 0, radius = context.dpToPx(4),
              backgroundColor = parentView.resolveColor(R.color.pageSecondaryBackground))

      // Shape 0 is GradientDrawable.RECTANGLE. No fill colour is set, so only the 5-pixel rounded
      // stroke in the focus-frame colour is drawn.
      val focusedBackground = GradientDrawable().apply {
        setShape(0)
        setCornerRadius(context.dpToPx(4).toFloat())
        setStroke(5, parentView.resolveColor(R.color.itemFocusFrame))
        setBounds(0, 0, binding.contentLayout.measuredWidth,
            binding.contentLayout.measuredHeight)
      }

      // The focus frame is drawn on top of the background only while the item is focused.
      val stateListDrawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), focusedBackground)
        // The empty state set matches every other state and maps it to null, so nothing lies over
        // the background when the item is unfocused.
        addState(StateSet.NOTHING, null)
      }

      binding.contentLayout.background =
          LayerDrawable(arrayOf(unfocusedBackground, stateListDrawable))

      // The half-opacity overlay uses the same 4 dp corner radius as the item background.
      binding.selectionFade.background = imageFade
    }
  }
}
