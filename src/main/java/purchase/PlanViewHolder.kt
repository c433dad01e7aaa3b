/*
 * Holds the card binding so PlanAdapter can fill price, title, message and period.
 */
package purchase

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IapCardViewBinding

class PlanViewHolder(val binding: IapCardViewBinding) : RecyclerView.ViewHolder(binding.root)
