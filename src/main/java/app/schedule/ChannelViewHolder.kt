/*
 * Holds a channel row's binding so ChannelAdapter can reach its views.
 */
package app.schedule

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProgramlistChannelBinding

class ChannelViewHolder(val binding: ProgramlistChannelBinding): RecyclerView.ViewHolder(binding.root)
