/*
 * Shows channels in a RecyclerView and can repeat the list thousands of times so it scrolls like
 * an endless ring. Every raw position is mapped back to a real channel with position modulo the
 * list size. A click marks one raw position as selected (activated) and reports the real channel
 * index to the listener. Channel images load once per URL, tracked through the image view's tag.
 * If an image fails to load, a solid color and the channel title are shown instead.
 */
package app.schedule

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflater
import app.extensions.getUrlFromKeyPath
import app.extensions.resolveColor
import app.ui.binding.ProgramlistChannelBinding
import app.ui.style.setCornerRadius
import app.ui.style.viewHolderColor
import com.bloomberg.btva.R
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.config.Schedule
import tv.accedo.one.core.model.content.ContentItem

class ChannelAdapter(
    private val properties: Schedule.Properties,
    private val bindingContext: BindingContext,
    private val channelClickListener: ChannelClickListener
): RecyclerView.Adapter<ChannelViewHolder>() {

    interface ChannelClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val items = mutableListOf<ContentItem>()

    /**
     * Raw adapter position of the activated row, or -1 when nothing is selected.
     */
    private var selectedPosition: Int = -1

    // Middle of the repeated list, so the channels can be scrolled in both directions
    fun getStartPosition(): Int {
        val count = items.size
        return count * (repeatFactor / 2)
    }

    /**
     * With channelsRepeat on, the list appears 5000 times in a row; otherwise it appears once.
     */
    private val repeatFactor = if (properties.channelsRepeat) 5000 else 1

    override fun getItemCount(): Int {
        return items.size * repeatFactor
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChannelViewHolder {
        val binding = ProgramlistChannelBinding.inflate(
            parent.context.inflater,
            parent,
            false
        )
        val holder = ChannelViewHolder(binding)
        binding.root.setCornerRadius(properties.channelCornerRadius)
        binding.title.setTextColor(holder.viewHolderColor(R.color.buttonPrimaryForeground))
        binding.root.setOnClickListener { onHolderClick(holder, it) }
        return holder
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = items[position % items.size]
        val itemContext = bindingContext.plusElement(item)
        // Selection compares raw positions, so only the tapped copy of a repeated channel is
        // activated, not every copy of it.
        holder.itemView.isActivated = selectedPosition == position

        val binding = holder.binding
        // Holders are reused, so the title is cleared here; it is filled in again only if the
        // image fails to load.
        binding.title.text = ""

        val imageUrl = itemContext.getUrlFromKeyPath(properties.channelImage)
        // The tag is set only after a successful load, so rebinding to the same URL skips the
        // reload, while a failed URL is tried again on the next bind.
        if (binding.imageView.tag != imageUrl) {
            binding.imageView.let {
                ResourceLoader.loadImage(
                    it,
                    imageUrl, onSuccess = {
                        it.tag = imageUrl
                    }, onError = {
                        it.setImageDrawable(ColorDrawable(binding.root.resolveColor(R.color.buttonPrimaryBackground)))
                        binding.title.text = itemContext.resolve(properties.channelTitle)
                    },
                )
            }
        }
    }

    fun setItems(items: List<ContentItem>): ChannelAdapter {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
        return this
    }

    /**
     * Both the old and the new row are refreshed so the activated state moves from one to the
     * other.
     */
    fun selectPosition(position: Int) {
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }


    private fun onHolderClick(holder: ChannelViewHolder, view: View) {
        // The selection keeps the raw repeated position, but the listener gets the real channel
        // index. For example, with 8 channels, a click on row 20003 reports 3.
        selectPosition(holder.layoutPosition)
        channelClickListener.onItemClick(view, holder.adapterPosition % items.size)
    }
}
