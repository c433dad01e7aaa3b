/*
 * Base holder for provider list items. Each subclass passes a layout, which is inflated without
 * being attached to the parent, and the shared child views are looked up once here for subclasses
 * to style.
 */
package app.tve.login

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.bloomberg.btva.R

import app.extensions.inflateView

abstract class ProviderItemViewHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
    RecyclerView.ViewHolder(
        parent.context.inflateView(
            layoutRes,
            parent,
            false
        )
    ) {
    val titleView: TextView = itemView.findViewById(R.id.text_title)
    /**
     * These views are nullable because findViewById returns null when a layout lacks the id.
     */
    val logoView: ImageView? = itemView.findViewById(R.id.image_logo)
    val iconView: ImageView? = itemView.findViewById(R.id.image_icon)
    val appLogoView: ImageView? = itemView.findViewById(R.id.app_logo)
}
