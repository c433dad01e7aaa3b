/*
 * Styles a promoted provider item with a featured background and rounded corners sized from a
 * dimension resource. The ripple uses the paragraph colour at 20% and the title at 90%, and the
 * app logo is loaded into the optional logo view.
 */
package app.tve.login

import android.view.ViewGroup

import com.bloomberg.btva.R

import tv.accedo.one.core.imageloader.ResourceLoader

import app.ui.style.setCornerRadius
import app.ui.style.setRippleColor
import app.ui.style.viewHolderColor
import app.ui.style.viewHolderColorWithOpacity

class PromotedProviderViewHolder(parent: ViewGroup) : ProviderItemViewHolder(
    parent,
    R.layout.authentication_tve_integrated_providers_item_promoted
) {
    init {
        itemView.setBackgroundColor(this.viewHolderColor(R.color.tveFeaturedBackground))
        itemView.setCornerRadius(
            parent.context.resources.getDimensionPixelSize(
                R.dimen.authentication_tve_mvpd_corner_radius
            )
        )
        itemView.setRippleColor(R.color.pageParagraphForeground, 0.2f)
        titleView.setTextColor(this.viewHolderColorWithOpacity(R.color.pageParagraphForeground, 0.9f))
        with(ResourceLoader) {
            // with(ResourceLoader) brings loadAppImage into scope. The ?. skips loading when the
            // layout has no app_logo view.
            appLogoView?.loadAppImage(ResourceLoader.AppImage.APP_LOGO)
        }
    }
}
