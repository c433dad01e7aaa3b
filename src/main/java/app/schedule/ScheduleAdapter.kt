/*
 * Lists a channel's programs with start time, title, optional subtitle and description. The
 * program airing now also shows an on-now label, a play button and a progress bar. Tapping a row
 * makes it the single expanded item, whose description fades in; every row is then rebound and the
 * list scrolls to the tapped row. setSchedule replaces the programs and clears the expansion. The
 * attached RecyclerView is kept only for that scroll.
 */
package app.schedule

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.playback2.ConfigRepository
import app.extensions.inflater
import app.extensions.isCurrentlyAiring
import app.extensions.toLocale
import app.ui.binding.ProgramlistScheduleBinding
import app.ui.style.viewHolderColor
import app.ui.style.viewHolderColorWithOpacity
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.Schedule
import tv.accedo.one.core.model.content.ContentItem
import com.bloomberg.btva.R
import java.text.SimpleDateFormat
import java.util.Date

class ScheduleAdapter(
    private val properties: Schedule.Properties,
    private val configRepository: ConfigRepository,
    private val bindingContext: BindingContext,
    private val playNowClickListener: PlayNowClickListener
): RecyclerView.Adapter<ScheduleViewHolder>() {

    /**
     * Set between attach and detach; while detached it is null, so the click-to-scroll does
     * nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Built on first use with the locale current at that moment, then reused for the adapter's
     * lifetime.
     */
    private val timeFormat by lazy { SimpleDateFormat(properties.scheduleTimeFormat, configRepository.getCurrentLocale().toLocale()) }

    private val items = mutableListOf<ContentItem>()

    /**
     * Index of the expanded program whose description is shown, or -1 when none is.
     */
    private var selectedPosition: Int = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScheduleViewHolder {
        val binding = ProgramlistScheduleBinding.inflate(
            parent.context.inflater,
            parent,
            false
        )
        val holder = ScheduleViewHolder(binding)
        val resolvedColor = holder.viewHolderColor(R.color.tabMenuForeground)
        binding.time.setTextColor(resolvedColor)
        binding.title.setTextColor(resolvedColor)
        binding.description.setTextColor(resolvedColor)

        // An alpha of 25 out of 255 gives a faint tint, about 10%, of the foreground color.
        binding.timeBg.setBackgroundColor(ColorUtils.setAlphaComponent(resolvedColor, 25))
        binding.descriptionContainer.setBackgroundColor(ColorUtils.setAlphaComponent(resolvedColor, 25))
        binding.divider.setBackgroundColor(ColorUtils.setAlphaComponent(resolvedColor, 25))

        val subTitleResolvedColor = holder.viewHolderColor(R.color.tabMenuForeground)
        binding.onNow.setTextColor(subTitleResolvedColor)
        binding.subtitle.setTextColor(subTitleResolvedColor)

        val progressBarResolvedColor = holder.viewHolderColor(R.color.buttonPrimaryBackground)
        binding.progressBar.progressTintList = ColorStateList.valueOf(progressBarResolvedColor)
        binding.progressBar.setBackgroundColor(holder.viewHolderColorWithOpacity(R.color.pageHeadingForeground,0.10f))

        // The label is the same for every row, so it is set once when the holder is created rather
        // than on each bind.
        binding.onNow.setText(bindingContext.translate("programlist.onNow"))
        binding.play.setOnClickListener { onPlayNowClicked(it) }
        holder.itemView.setOnClickListener { onScheduleItemClick(holder, it) }
        return holder
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val item = items[position]
        val itemContext = bindingContext.plusElement(item)

        val scheduleStartsAtEpoch = item.scheduleStartsAtEpoch
        val scheduleEndsAtEpoch = item.scheduleEndsAtEpoch
        val isOnNow = item.isCurrentlyAiring()

        holder.binding.title.text = itemContext.resolve(properties.scheduleTitle)
        holder.binding.subtitle.text = itemContext.resolve(properties.scheduleSubTitle)
        // A non-empty Liquid template wins; otherwise the start epoch in milliseconds is formatted
        // with timeFormat.
        holder.binding.time.text = if (properties.scheduleTimeFormatLiquid.isNotEmpty())
            itemContext.resolve(properties.scheduleTimeFormatLiquid)
        else
            timeFormat.format(Date(scheduleStartsAtEpoch))

        holder.binding.description.text = itemContext.resolve(properties.scheduleDescription)

        // Without a subtitle, the title may use two lines to fill the freed space.
        if (holder.binding.subtitle.text.isEmpty()) {
            holder.binding.subtitle.visibility = View.GONE
            holder.binding.title.maxLines = 2
        } else {
            holder.binding.subtitle.visibility = View.VISIBLE
            holder.binding.title.maxLines = 1
        }
        // INVISIBLE keeps these views' space, so rows lay out the same whether or not the program
        // is on now.
        val visibility = if (isOnNow) View.VISIBLE else View.INVISIBLE
        holder.binding.onNow.visibility = visibility
        holder.binding.timeBg.visibility = visibility
        holder.binding.play.visibility = visibility
        holder.binding.time.alpha = if (isOnNow) 1f else 0.7f

        if (isOnNow) {
            holder.binding.progressBar.visibility = View.VISIBLE
            // Max is the program length in milliseconds and progress is the time elapsed. For
            // example, a 30-minute program that began 10 minutes ago gives max 1800000 and
            // progress 600000, a third full.
            holder.binding.progressBar.max = (scheduleEndsAtEpoch - scheduleStartsAtEpoch).toInt()
            holder.binding.progressBar.progress = (System.currentTimeMillis() - scheduleStartsAtEpoch).toInt()
        } else {
            holder.binding.progressBar.visibility = View.GONE
        }

        // Because a click rebinds every row, the selected row fades its description in from alpha
        // 0 again on each bind.
        if (selectedPosition == position) {
            holder.binding.descriptionContainer.visibility = View.VISIBLE
            holder.binding.descriptionContainer.alpha = 0f
            holder.binding.descriptionContainer.animate()
                .setDuration(300)
                .alpha(1f)
        } else {
            holder.binding.descriptionContainer.visibility = View.GONE
        }
        // The last row hides its divider.
        holder.binding.divider.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    fun setSchedule(items: List<ContentItem>): ScheduleAdapter {
        this.items.clear()
        this.items.addAll(items)
        // The old index could point to a different program, or past the end of the new list, so
        // the expansion is cleared.
        this.selectedPosition = -1
        notifyDataSetChanged()
        return this
    }

    interface PlayNowClickListener {
        fun onPlayNowClick()
    }

    private fun onPlayNowClicked(v : View) {
        playNowClickListener.onPlayNowClick()
    }
    private fun onScheduleItemClick(holder: ScheduleViewHolder, v : View) {
        val adapterPosition = holder.adapterPosition
        // Tapping the expanded row collapses it; tapping another row moves the expansion there.
        // Both rows change, so all rows are rebound.
        selectedPosition = if (selectedPosition == adapterPosition) -1 else adapterPosition
        notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(adapterPosition)
    }
}
