/*
 * Styles the all-providers list item. It inflates its own layout through the base holder, then
 * derives the ripple, title and optional icon colours from one paragraph colour at 20%, 90% and
 * 50% opacity.
 */
package app.tve.login

import android.content.res.ColorStateList
import android.view.ViewGroup

import com.bloomberg.btva.R

import app.ui.style.setRippleColor
import app.ui.style.viewHolderColorWithOpacity

class AllProvidersViewHolder(parent: ViewGroup) : ProviderItemViewHolder(
    parent,
    R.layout.authentication_tve_integrated_providers_item_all
) {
    init {
        itemView.setRippleColor(R.color.pageParagraphForeground, 0.2f)
        titleView.setTextColor(this.viewHolderColorWithOpacity(R.color.pageParagraphForeground, 0.9f))
        iconView?.imageTintList = ColorStateList.valueOf(
            this.viewHolderColorWithOpacity(
                R.color.pageParagraphForeground,
                0.5f
            )
        )
    }
}
