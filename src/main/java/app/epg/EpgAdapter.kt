/*
 * Shows one row per channel from a map of channels to their programs, each row holding a logo (or
 * a title when the logo fails) and a nested vertical list of programs driven by
 * EpgScheduleAdapter. Assigning programsByChannel redraws every row; onBindViewHolder picks the
 * channel at that position in the map's key order, drops programs that ended before the network
 * time and hands both to the holder's bind. All nested program lists draw views from one
 * RecycledViewPool owned by this adapter. Selections leave through onItemSelected as a channel id
 * plus a program id, which is an empty string when no program applies.
 */
package app.epg

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import app.extensions.getDrawableByName
import app.extensions.inflater
import app.extensions.hasEndedBefore
import app.extensions.isAiringAt
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.ui.binding.EpgItemColumnBinding
import com.bloomberg.btva.R
import javax.inject.Provider
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.content.ContentItem

/**
 * Adapter for displaying EPG (Electronic Program Guide) data in a grid/list view
 * Each item represents a channel with its current program schedule.
 */
class EpgAdapter(
    private val bindingContext: BindingContext,
    private val channelViewType: Int,
    private val networkTimeProvider: Provider<Long>,
    private val onItemSelected: (String?, String) -> Unit
) : RecyclerView.Adapter<EpgAdapter.EpgViewHolder>() {

    /**
     * ViewHolder for individual channel items in the EPG.
     * It handles the channel logo, title and the list of the channel's programs.
     */
    inner class EpgViewHolder(
        private val parent: ViewGroup,
        private val channelViewType: Int,
        private val bindingContext: BindingContext,
        private val onItemSelected: (String?, String) -> Unit,
        private val binding: EpgItemColumnBinding = EpgItemColumnBinding.inflate(parent.context.inflater, parent, false)
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 448dp on television devices and 244dp elsewhere, converted to pixels; in the shown code
         * it only caps the row's maximum height for VIEW_TYPE_2.
         */
        private val itemWidth: Int =
            parent.context.dpToPx(if (parent.context.isTelevision()) 448 else 244)
        /**
         * Bottom layer of the row background: a rectangle with a 4dp radius filled with the page's
         * secondary background colour.
         */
        private val cardBackground =
            ShapeUtils.createShapeDrawable(
                context = parent.context,
                shape = GradientDrawable.RECTANGLE,
                radius = 4,
                backgroundColor = parent.resolveColor(R.color.pageSecondaryBackground)
            )
        /**
         * Top layer, drawn only while the row is focused: a 5-pixel stroke in the focus-frame
         * colour with the same 4dp corners as the card.
         */
        private val focusFrame =
            GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                this.cornerRadius = parent.context.dpToPx(4).toFloat()
                setStroke(5, parent.resolveColor(R.color.itemFocusFrame))
                setBounds(0, 0, binding.viewBackground.measuredWidth, binding.viewBackground.measuredHeight)
            }

        init {
            // In VIEW_TYPE_2 the whole row becomes one focusable card that blocks focus from its
            // children, so D-pad focus stops on the channel rather than on individual programs,
            // and rows are spaced 16dp apart.
            if (channelViewType == EpgViewTypes.VIEW_TYPE_2) {
                (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = parent.context.dpToPx(16)
                binding.root.maxHeight = itemWidth
                binding.root.isFocusable = true
                binding.root.isFocusableInTouchMode = false
                binding.root.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            // StateListDrawable uses the first state that matches, so the focused entry must come
            // before StateSet.NOTHING, which matches every state and draws nothing.
            val background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), focusFrame)
                addState(StateSet.NOTHING, null)
            }
            // Layer order puts the card fill underneath and the focus frame on top.
            binding.viewBackground.background =
                LayerDrawable(arrayOf<Drawable>(cardBackground, background))
            with(binding.recyclerViewSchedule) {
                val layout = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // Share one pool across all channel rows
                setRecycledViewPool(this@EpgAdapter.recycledViewPool)
                layoutManager = layout
                // The schedule adapter gets this holder's callback, so program clicks report
                // through the same onItemSelected as channel clicks.
                adapter = EpgScheduleAdapter(
                    channelViewType = channelViewType,
                    networkTimeProvider = networkTimeProvider
                ).apply {
                    this.onItemSelected = this@EpgViewHolder.onItemSelected
                }
                // With no item animator, replacing a channel's schedule runs no add, remove or
                // change animations.
                itemAnimator = null
            }
        }

        /**
         * Sends the channel id and the program id, or an empty string when no program was found
         * airing.
         */
        private fun onChannelClicked(channel: ContentItem, item: ContentItem?, view: View) {
            onItemSelected(channel.id, item?.id ?: "")
        }

        fun bind(channel: ContentItem, schedule: List<ContentItem>) {
            if (channelViewType == EpgViewTypes.VIEW_TYPE_2) {
                // The airing program is chosen when the row is bound, so a later click reports
                // that program even if the network time has moved on since.
                val nowProgram = schedule.firstOrNull { network ->
                    network.isAiringAt(networkTimeProvider.get())
                }
                binding.root.setOnClickListener { view ->
                    onChannelClicked(channel, nowProgram, view)
                }
            }

            (channel.get("channelImageUrl")?.toString() ?: "").let { imageName ->
                with(binding.imageChannelLogo) {
                    // The view's tag holds the last image name that loaded successfully, so
                    // rebinding the same channel skips the reload; clearing it on error makes the
                    // next bind try again.
                    if (tag != imageName) {
                        // Show the channel title instead when the logo can't be loaded
                        ResourceLoader.run {
                            load(
                                this@with,
                                imageName,
                                placeholder = null,
                                onSuccess = {
                                    this@with.tag = imageName
                                    binding.textTitle.text = ""
                                },
                                onError = {
                                    this@with.tag = null
                                    this@with.setImageResource(android.R.color.transparent)
                                    binding.textTitle.text = channel.get("channelTitle")?.toString()
                                }
                            )
                        }
                    }
                }
            }

            // Empty covers both a channel with no entry and one whose programs have all ended,
            // since onBindViewHolder filters before calling bind; the list is hidden and a
            // translated empty-state message shows instead.
            if (schedule.isEmpty()) {
                binding.recyclerViewSchedule.visibility = View.GONE
                with(binding.noResultLayout) {
                    setTitle(bindingContext.translate("programlist.emptyState.title"))
                    setDescription(bindingContext.translate("programlist.emptyState.message"))
                    setIconDrawable(context.getDrawableByName("empty_tab_menu"))
                    visibility = View.VISIBLE
                }
            } else {
                binding.noResultLayout.visibility = View.GONE
                with(binding.recyclerViewSchedule) {
                    (adapter as? EpgScheduleAdapter)?.apply {
                        // The safe cast skips the update when the nested adapter is not an
                        // EpgScheduleAdapter; otherwise it receives the channel and the already
                        // filtered schedule.
                        updateChannel(channel, schedule)
                    }
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Row order follows the map's key iteration order, and each assignment triggers a full redraw.
     */
    var programsByChannel: Map<ContentItem, List<ContentItem>> = emptyMap()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Stable ids let RecyclerView keep each channel matched to its view across the full refreshes
     * from programsByChannel.
     */
    init { setHasStableIds(true) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        return EpgViewHolder(
            parent = parent,
            channelViewType = channelViewType,
            bindingContext = bindingContext,
            onItemSelected = onItemSelected
        )
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        // elementAt walks the keys from the start on every bind to reach this position.
        val channelEntry = programsByChannel.keys.elementAt(position)

        // Keeps programs still airing or upcoming at the current network time; a missing entry
        // becomes an empty list.
        val schedule = programsByChannel[channelEntry]?.filter {
            !it.hasEndedBefore(networkTimeProvider.get())
        } ?: emptyList()

        holder.bind(channelEntry, schedule)
    }

    /**
     * The id is the hash of the channel id; when that id is null or the position is past the end,
     * the position itself is used, so position 3 with a null id gives 3.
     */
    override fun getItemId(position: Int) =
        programsByChannel.keys.elementAtOrNull(position)?.id?.hashCode()?.toLong() ?: position.toLong()

    override fun getItemCount(): Int = programsByChannel.size
}
