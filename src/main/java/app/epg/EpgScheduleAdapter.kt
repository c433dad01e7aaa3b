/*
 * Shows one channel's programme schedule as a horizontal or vertical list of rows, each with a
 * title, start time, subtitle and a progress bar for the programme on air now. The host calls
 * updateChannel to replace the data and selectScheduleById to move the selection. The adapter's
 * selectedPosition is shared with every holder, which reads it to set the checked state and writes
 * it on click or focus. Each holder reports clicks and focus through the callbacks it captured
 * when created. channelViewType picks one of two holder kinds; both share the text, colour and
 * progress logic in ScheduleViewHolder.
 */
package app.epg

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ProgressBar
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import app.extensions.inflater
import app.extensions.hasEndedBefore
import app.extensions.isAiringAt
import app.extensions.isCurrentlyAiring
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.extensions.scheduleDuration
import app.ui.binding.EpgItemColumnScheduleBinding
import app.ui.binding.EpgItemDetailsScheduleBinding
import com.bloomberg.btva.R
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.model.content.ContentItem
import javax.inject.Provider

/**
 * channelViewType is fixed for the adapter's lifetime, so all holders it creates are of one kind;
 * networkTimeProvider is read again on every bind, so progress and dimming use the time at the
 * moment each row is bound.
 */
internal class EpgScheduleAdapter(
  private val channelViewType: Int,
  private val networkTimeProvider: Provider<Long>
) : RecyclerView.Adapter<EpgScheduleAdapter.ScheduleViewHolder>() {

  /**
   * Index into schedule of the checked row, or null when nothing is checked; holders read it while
   * binding and overwrite it through selectPosition.
   */
  var selectedPosition: Int? = null
    private set

  private var channel: ContentItem = ContentItem()

  private var schedule: List<ContentItem> = emptyList()

  /**
   * Holders capture these callbacks when they are created, so they must be assigned before the
   * list first creates holders for later values to reach every row.
   */
  var onItemSelected: ((channelId: String, scheduleId: String) -> Unit)? = null
  var onItemFocused: ((channelId: String, scheduleId: String) -> Unit)? = null

  init {
    // Item ids come from getItemId; RecyclerView only accepts this call before an observer is
    // registered, which is why it sits in init.
    setHasStableIds(true)
  }

  /**
   * Selects an item in the list by its [selectedScheduleId] and notifies [onItemSelected].
   * A blank [selectedScheduleId] resets [selectedPosition] to null.
   */
  fun selectScheduleById(selectedScheduleId: String = "") {
    if (selectedScheduleId.isNotBlank()) {
      // indexOfFirst returns -1 when no item has that id; takeIf on the next line turns that into
      // null, so nothing is checked, yet the callback below still fires with the unmatched id.
      val index = schedule.indexOfFirst { it.id == selectedScheduleId }
      // The old row is redrawn before the index changes and the new row after it, so the checked
      // state moves from one row to the other.
      selectedPosition?.let { notifyItemChanged(it) }
      selectedPosition = index.takeIf { it >= 0 }
      selectedPosition?.let { notifyItemChanged(it) }
      onItemSelected?.invoke(channel.id, selectedScheduleId)
    } else {
      // A blank id clears the selection without calling onItemSelected.
      selectedPosition?.let { notifyItemChanged(it) }
      selectedPosition = null
    }
  }

  /**
   * Updates the current [channel] and [schedule] and clears the [selectedPosition].
   */
  fun updateChannel(channel: ContentItem, schedule: List<ContentItem>) {
    this.channel = channel
    this.schedule = schedule
    // An old index would point at an unrelated item in the new list, so the selection is dropped
    // together with the data.
    selectedPosition = null

    notifyDataSetChanged()
  }

  /**
   * The view type comes from channelViewType, not itemViewType, so every holder in one adapter is
   * the same kind. Each holder keeps the callbacks passed at creation; its channel is set on bind.
   */
  override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int) =
    (if (channelViewType == CHANNEL_TYPE_3)
      LiveScheduleViewHolder(parent, channel, onItemSelected, onItemFocused)
    else
      RegularScheduleViewHolder(parent, channel, onItemSelected, onItemFocused)).apply {
      applyStyle()
    }

  /**
   * Holders are reused across channels, so the current channel is pushed in on every bind; the
   * click and focus callbacks read it when they fire.
   */
  override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
    holder.channel = channel
    // The list is read directly, so a position outside schedule throws.
    holder.bindItem(position, schedule[position])
  }

  override fun getItemCount() = schedule.size
  /**
   * The id is the hash of the schedule item's id, or the position when the item or its id is
   * missing; for example an item with id null at position 4 gets id 4.
   */
  override fun getItemId(position: Int) =
    (schedule.getOrNull(position)?.id?.hashCode() ?: position).toLong()

  inner class RegularScheduleViewHolder(
    parent: ViewGroup,
    channel: ContentItem,
    onItemSelected: ((channelId: String, scheduleId: String) -> Unit)? = null,
    onItemFocused: ((channelId: String, scheduleId: String) -> Unit)? = null,
    val binding: EpgItemColumnScheduleBinding =
      EpgItemColumnScheduleBinding.inflate(parent.context.inflater, parent, false)
  ) : ScheduleViewHolder(parent, channel, onItemSelected, onItemFocused, binding) {
    // These getters read the binding each time, so the base class can use them once its own fields
    // are set up.
    override val rootLayout: ViewGroup get() = binding.root
    override val titleText: AppCompatTextView get() = binding.textTitle
    override val startsAtText: AppCompatTextView get() = binding.textStartsAt
    override val subtitleText: AppCompatTextView get() = binding.textSubtitle
    override val progressBar: ProgressBar get() = binding.progressBar

    override fun applyStyle() {
      super.applyStyle()

      // Apply background.
      rootLayout.background = StateListDrawable().apply {
        // StateListDrawable uses the first state that matches, so a focused row gets the button
        // shape and any other row falls through to the transparent one.
        addState(intArrayOf(android.R.attr.state_focused), buttonBackground)
        addState(StateSet.NOTHING, transparentBackground)
      }
    }
  }

  inner class LiveScheduleViewHolder(
    parent: ViewGroup,
    channel: ContentItem,
    onItemSelected: ((channelId: String, scheduleId: String) -> Unit)? = null,
    onItemFocused: ((channelId: String, scheduleId: String) -> Unit)? = null,
    val binding: EpgItemDetailsScheduleBinding =
      EpgItemDetailsScheduleBinding.inflateAndAttach(parent.context.inflater, parent, false)
  ) : ScheduleViewHolder(parent, channel, onItemSelected, onItemFocused, binding) {
    override val rootLayout: ViewGroup get() = binding.root
    override val titleText: AppCompatTextView get() = binding.textTitle
    override val startsAtText: AppCompatTextView get() = binding.textStartsAt
    override val subtitleText: AppCompatTextView get() = binding.textSubtitle
    override val progressBar: ProgressBar get() = binding.progressBar

    /**
     * A rounded shape at 20% of the paragraph colour, shown for checked rows that are not focused.
     */
    private val liveBackground =
      ShapeUtils.createShapeDrawable(
        context,
        0,
        radius = 4,
        backgroundColor = context.resolveColorWithOpacity(
          R.color.pageParagraphForeground,
          opacity = 0.2f
        )
      )

    /**
     * The superclass properties, such as buttonForeground and headingForeground, are initialised
     * before this class's, so the list below can use them.
     */
    private val paragraphForeground = context.resolveColor(R.color.pageParagraphForeground)

    // Order: checked and focused, checked, focused, default.
    private val liveTextColors = ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_checked, android.R.attr.state_focused),
        intArrayOf(android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_focused),
        StateSet.NOTHING
      ),
      intArrayOf(
        buttonForeground,
        paragraphForeground,
        buttonForeground,
        headingForeground
      )
    )

    override fun bindItem(position: Int, schedule: ContentItem) {
      super.bindItem(position, schedule)

      // For channel type 3, dim the finished schedules.
      rootLayout.alpha = if (schedule.hasEndedBefore(networkTimeProvider.get())) 0.5f else 1f

      // Apply background.
      rootLayout.background = StateListDrawable().apply {
        // Checked plus focused comes first; if the plain checked entry came first, a focused
        // checked row would get the faint live shape instead of the button shape.
        addState(
          intArrayOf(android.R.attr.state_checked, android.R.attr.state_focused),
          buttonBackground
        )
        addState(intArrayOf(android.R.attr.state_checked), liveBackground)
        addState(intArrayOf(android.R.attr.state_focused), buttonBackground)
        addState(StateSet.NOTHING, transparentBackground)
      }

      // These replace the primary or secondary colours set by super.bindItem, so live rows ignore
      // the position-0 rule.
      startsAtText.setTextColor(liveTextColors)
      titleText.setTextColor(liveTextColors)
      subtitleText.setTextColor(liveTextColors)
      // The live badge is shown only while the programme is on air and is hidden again when the
      // holder is bound to any other item.
      binding.liveText.isVisible = schedule.isCurrentlyAiring()
    }

    override fun applyStyle() {
      super.applyStyle()

      binding.liveText.apply {
        setTextColor(resolveColor(R.color.pageParagraphForeground))
        androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(this,
          ColorStateList.valueOf(resolveColor(R.color.videoPlayerLiveIndicator))
        )
        // The badge label is the translation of the key player.live from globalBindingContext.
        text = globalBindingContext.translate("player.live")
      }
    }
  }

  abstract inner class ScheduleViewHolder(
    parent: ViewGroup,
    var channel: ContentItem,
    private val onItemSelected: ((channelId: String, scheduleId: String) -> Unit)? = null,
    private val onItemFocused: ((channelId: String, scheduleId: String) -> Unit)? = null,
    binding: ViewBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    abstract val rootLayout: ViewGroup
    abstract val titleText: AppCompatTextView
    abstract val startsAtText: AppCompatTextView
    abstract val subtitleText: AppCompatTextView
    abstract val progressBar: ProgressBar

    /**
     * Every resource colour below resolves once against this context when the holder is created.
     */
    val context: Context = parent.context

    val transparentBackground = ColorDrawable(Color.TRANSPARENT)

    val buttonBackground = ShapeUtils.createShapeDrawable(
      context,
      0,
      radius = 4,
      backgroundColor = context.resolveColor(R.color.buttonPrimaryBackground)
    )

    // Color.
    val headingForeground = context.resolveColor(R.color.pageHeadingForeground)
    val buttonForeground = context.resolveColor(R.color.buttonPrimaryForeground)
    /**
     * The same heading colour at 70% opacity, used for rows after the first when they are not
     * focused.
     */
    val dimmedHeadingForeground =
      context.resolveColorWithOpacity(R.color.pageHeadingForeground, opacity = 0.7f)

    // Text color.
    val primaryTextColors = ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_focused),
        StateSet.NOTHING
      ),
      intArrayOf(
        buttonForeground,
        headingForeground
      )
    )

    val secondaryTextColors = ColorStateList(
      arrayOf(
        intArrayOf(android.R.attr.state_focused),
        StateSet.NOTHING
      ),
      intArrayOf(
        buttonForeground,
        dimmedHeadingForeground
      )
    )

    /**
     * Only the old row is redrawn here; the caller sets this row's checked state directly, so it
     * shows at once without waiting for a rebind.
     */
    fun selectPosition(position: Int) {
      // Unselects the current position if it doesn't match the [position].
      selectedPosition?.takeIf { it != position }
        ?.let { notifyItemChanged(it) }
      // Updates [selectedPosition] with [position].
      selectedPosition = position
    }

    /**
     * Binds current value of [schedule] to this [RecyclerView.ViewHolder]'s views and click listeners.
     */
    open fun bindItem(position: Int, schedule: ContentItem) {
      rootLayout.apply {
        // Update the checked state of the [rootLayout] if it is instance of [Checkable].
        if (this is Checkable) {
          // A null selection gives null == true, which is false, so no row is checked until
          // something is selected.
          isChecked = selectedPosition?.let { position == it } == true
        }
        // Bind click listener to notify callback.
        onItemSelected?.let { callback ->
          setOnClickListener {
            // If click listener is available, set the [rootLayout] is checked to true.
            selectPosition(position)
            (this as? Checkable)?.isChecked = true
            callback.invoke(channel.id, schedule.id)
          }
        }

        // Bind focus listener to notify callback.
        onItemFocused?.let {
          // Only gaining focus acts; losing focus leaves the selection on the row that was last
          // focused.
          setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
              // On focus, set the [rootLayout] is checked to true.
              selectPosition(position)
              (this as? Checkable)?.isChecked = true
              it.invoke(channel.id, schedule.id)
            }
          }
        }
      }

      titleText.apply {
        // Position 0 uses full heading colour when not focused, and every later row uses the
        // dimmed colour, so the first entry stands out.
        setTextColor(if (position == 0) primaryTextColors else secondaryTextColors)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f)
        text = schedule["scheduleTitle"]?.toString()
        // Limit the title to a single line for channel type 2.
        if (channelViewType == CHANNEL_TYPE_2) {
          maxLines = 1
          ellipsize = TextUtils.TruncateAt.END
        }
        // Setting null text leaves the view empty, so a missing scheduleTitle hides the title
        // view.
        isVisible = text.isNotBlank()
      }

      startsAtText.apply {
        setTextColor(if (position == 0) primaryTextColors else secondaryTextColors)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        // Unlike the title and subtitle, the start time stays visible even when it is empty.
        text = schedule["scheduleStartsAt"]?.toString()
      }

      subtitleText.apply {
        setTextColor(if (position == 0) primaryTextColors else secondaryTextColors)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        text = schedule["scheduleSubTitle"]?.toString()
        isVisible = text.isNotBlank()
      }

      progressBar.apply {
        // The time is read once so max and progress are worked out for the same instant.
        val now = networkTimeProvider.get()
        if (schedule.isAiringAt(now)) {
          max = schedule.scheduleDuration.toInt()
          // Progress is time since the start measured against the full duration; for example a
          // start 900 units ago with a duration of 3600 fills a quarter of the bar.
          progress = (now - schedule.scheduleStartsAtEpoch).toInt()
          visibility = View.VISIBLE
        } else {
          visibility = View.GONE
        }
      }
    }

    /**
     * onCreateViewHolder calls this once per holder; overrides must call super so the progress bar
     * keeps this drawable.
     */
    @CallSuper
    open fun applyStyle() {
      progressBar.apply {
        val backgroundColor =
          context.resolveColorWithOpacity(R.color.pageHeadingForeground, opacity = 0.2f)
        val progressColor = context.resolveColor(R.color.pageHeadingForeground)
        // The bar has a track at 20% heading colour, a fill in full heading colour, and corners
        // rounded by 2dp.
        progressDrawable = ShapeUtils.createProgressDrawable(
          backgroundColor = backgroundColor,
          progressColor = progressColor,
          rounded = context.dpToPx(2f).toFloat()
        )
      }
    }
  }

  companion object {
    /**
     * These are matched against channelViewType: 3 picks the live holder, and 2 limits titles to
     * one ellipsised line.
     */
    private const val CHANNEL_TYPE_2 = 2
    private const val CHANNEL_TYPE_3 = 3
  }
}
