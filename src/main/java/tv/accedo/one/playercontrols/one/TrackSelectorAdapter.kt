/*
 * RecyclerView adapter listing player track formats as text rows, with one selected row exposed
 * through LiveData. A tap calls selectTrack, which checks the index, publishes it, and rebinds the
 * previous and new rows so onBindViewHolder can set isSelected from the stored value. Colour state
 * lists are built once in init and attached when each holder is created, so focus and selection
 * restyle a row without rebinding it.
 */
package tv.accedo.one.playercontrols.one

import com.bloomberg.btva.R

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.core.widget.TextViewCompat
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity

internal class TrackSelectorAdapter(context: Context, trackList: List<VideoPlayer.TrackFormat>) :
    RecyclerView.Adapter<TrackSelectorAdapter.TrackViewHolder>() {

    private val tracks: List<VideoPlayer.TrackFormat> = trackList
    private val textColors: ColorStateList
    private val backgroundTints: ColorStateList
    /**
     * Starts with no value, so no row is selected until selectTrack runs.
     */
    private val selectedPositionState = MutableLiveData<Int>()

    val selectedPositionData : LiveData<Int> = selectedPositionState

    init {
        // ColorStateList takes the first matching state, so a focused row uses the focused text
        // colour even when selected; the empty set is the fallback for rows neither focused nor
        // selected, shown at 70% opacity.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val textColorList = intArrayOf(
            context.resolveColor(R.color.track_text_focused),
            context.resolveColor(R.color.track_text),
            context.resolveColorWithOpacity(R.color.track_text, 0.7f)
        )
        textColors = ColorStateList(states, textColorList)
        val backgroundStates = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf()
        )
        // Focused rows get the focused background; all others get the text colour at 5% opacity.
        val backgroundTintColorList = intArrayOf(
            context.resolveColor(R.color.track_background_focused),
            context.resolveColorWithOpacity(R.color.track_text, 0.05f)
        )
        backgroundTints = ColorStateList(backgroundStates, backgroundTintColorList)
    }

    /**
     * Throws for an index outside the list, as List.get does.
     */
    fun getTrackFormat(position: Int): VideoPlayer.TrackFormat {
        return tracks[position]
    }

    override fun onBindViewHolder(viewHolder: TrackViewHolder, position: Int) {
        // A row shows as selected only when the stored index equals its position.
        viewHolder.itemView.isSelected = selectedPositionData.value != null && selectedPositionData.value==position
        viewHolder.itemView.setOnClickListener { selectTrack(position) }
        (viewHolder.itemView as? TextView)?.text = getTrackFormat(position).displayText
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrackViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.track_selector_item, viewGroup, false)
        return TrackViewHolder(view).apply {
            // Tints are attached once per holder and react to state changes by themselves.
            itemView.backgroundTintList = backgroundTints
            (itemView as? AppCompatTextView)?.apply {
                setTextColor(textColors)
                TextViewCompat.setCompoundDrawableTintList(this, textColors)
            }
        }
    }

    fun selectTrack(position: Int) {
        // Valid indices run from 0 to size minus 1; with 3 tracks, position 3 is logged and the
        // selection stays unchanged.
        if (position >= tracks.size || position < 0) {
            Logger.info("Selected position is incorrect: $position, while track list size: ${tracks.size}")
            return
        }
        // The old index is read before being overwritten so that row can be redrawn unselected;
        // setting the LiveData value this way must happen on the main thread.
        val oldValue = selectedPositionData.value
        selectedPositionState.value = position
        oldValue?.let {
            notifyItemChanged(it)
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    internal class TrackViewHolder(view: View) :
        RecyclerView.ViewHolder(view)
}
