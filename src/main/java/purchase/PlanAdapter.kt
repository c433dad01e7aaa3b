/*
 * Feeds a RecyclerView a mix of plan cards and separators. setItems replaces the backing list and
 * refreshes it. getItemViewType maps each SkuItem to TYPE_PLAN and anything else to TYPE_OTHER,
 * and onCreateViewHolder turns those into card or separator holders. onBindViewHolder fills cards
 * from the SKU details and sizes them from the host list's width. On television devices it also
 * adds focus styling plus focus and click callbacks that report the adapter position.
 */
package purchase

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IapCardViewBinding
import app.ui.binding.IapSeparatorViewBinding
import app.extensions.dpToPx
import app.extensions.iapPeriodKey
import app.extensions.isTelevision
import app.ui.style.setRoundedOutline

class PlanAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list that only setItems changes, so positions passed to the listeners index into it.
     */
    private val items = ArrayList<ListItem>()

    fun getItem(position: Int): ListItem = items[position]

    var onItemFocusListener: ((Int, View, Boolean) -> Unit)? = null
    var onItemClickListener: ((Int, View) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_PLAN gets a separator holder.
        return if (viewType != TYPE_PLAN) {
            ProductViewHolder(IapSeparatorViewBinding.inflate(LayoutInflater.from(parent.context)))
        } else {
            PlanViewHolder(IapCardViewBinding.inflate(LayoutInflater.from(parent.context))).apply {
                // Rounding is applied once per holder at creation, since RecyclerView reuses
                // holders across binds.
                binding.root.setRoundedOutline(30)
            }
        }
    }

    /**
     * A focused view goes fully opaque, scales 5% about its centre and lifts 5 dp; an unfocused
     * one dims to 0.7 and resets. The pivot uses measured size, so a view not yet measured scales
     * from its top-left corner.
     */
    private fun applyFocusStyle(view: View, hasFocus: Boolean) {
        if(hasFocus) {
            view.alpha = 1f
            view.pivotX = view.measuredWidth.toFloat() / 2
            view.pivotY = view.measuredHeight.toFloat() / 2
            view.scaleX = 1.05f
            view.scaleY = 1.05f
        } else {
            view.alpha = 0.7f
            view.pivotX = view.measuredWidth.toFloat() / 2
            view.pivotY = view.measuredHeight.toFloat() / 2
            view.scaleX = 1f
            view.scaleY = 1f
        }

        val translationZ: Float = if(hasFocus) view.context.dpToPx(5).toFloat() else 0f
        view.translationZ = translationZ
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(recyclerView){
            // Read at bind time; this is 0 before the list has been laid out.
            val screenWidth = width
            val item = items[position]
            // Separator rows keep their inflated layout untouched.
            if (item !is SkuItem) return

            val isTelevision = holder.itemView.context.isTelevision()

            val period = item.oneSkuDetails.iapPeriodKey
            when(holder) {
                is PlanViewHolder -> {
                    val view = holder.itemView
                    with(holder.binding) {
                        textPrice.text = item.oneSkuDetails.price
                        textMessage.text = item.oneSkuDetails.description
                        textHeader.text = item.oneSkuDetails.title
                        // A period key p shows as " / p" after the price.
                        if(period.isNotEmpty()) textPeriod.text = " / $period"
                        else textPeriod.visibility = View.GONE
                    }

                    // Card spans 80% of the list width, so a 1000 px list gives 800 px cards.
                    val viewWidth = (screenWidth * 0.8f / 1).toInt()
                    view.layoutParams = RecyclerView.LayoutParams(viewWidth, MATCH_PARENT)

                    if(isTelevision) {
                        // Styles the current focus state now, since the listener only fires on
                        // later changes.
                        applyFocusStyle(view, view.isFocused)

                        view.setOnFocusChangeListener { _, hasFocus ->
                            applyFocusStyle(view, hasFocus)
                            // position is captured at bind time, so callbacks report the position
                            // from the most recent bind.
                            onItemFocusListener?.invoke(position, view, hasFocus)
                        }

                        view.setOnClickListener {
                            onItemClickListener?.invoke(position,it)
                        }
                    }
                }
            }
        }
    }

    fun setItems(list: List<ListItem>){
        items.clear()
        items.addAll(list)
        // Whole-list refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when(items[position]) {
            is SkuItem -> TYPE_PLAN
            else -> TYPE_OTHER
        }
    }

    companion object {
        /**
         * Values returned by getItemViewType; onCreateViewHolder tests only for TYPE_PLAN.
         */
        const val TYPE_OTHER = 0
        const val TYPE_PLAN = 1
    }
}
