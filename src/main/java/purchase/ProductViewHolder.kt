/*
 * Holder for the separator layout, created for every non-plan item and never bound.
 */
package purchase

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IapSeparatorViewBinding

class ProductViewHolder(val binding: IapSeparatorViewBinding) : RecyclerView.ViewHolder(binding.root)
