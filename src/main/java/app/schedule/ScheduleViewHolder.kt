/*
 * Holds a schedule row's binding so ScheduleAdapter can reach its views.
 */
package app.schedule

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProgramlistScheduleBinding

class ScheduleViewHolder(val binding: ProgramlistScheduleBinding): RecyclerView.ViewHolder(binding.root)
