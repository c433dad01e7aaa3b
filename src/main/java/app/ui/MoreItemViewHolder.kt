/*
 * Base holder for More rows. Subclasses implement bind and use the two Context builders to make
 * focus-aware background tints and text color lists. The highlighted flag is read when the colors
 * are computed, so it must be set before either builder runs. Both builders list the focused state
 * first.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bloomberg.btva.R

import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.config.MoreItem

abstract class MoreItemViewHolder(
        parent: ViewGroup,
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val parentView: ViewGroup = parent

    var clickListener: ((MoreItemsAdapter?, MoreItem) -> Unit)? = null
    var highlighted: Boolean = false
    var authState: AuthState = AuthState.LOGGED_OUT

    /**
     * Null when the holder is unbound or its adapter is not a MoreItemsAdapter.
     */
    fun getMoreAdapter() = bindingAdapter as? MoreItemsAdapter

    abstract fun bind(item: MoreItem, context: BindingContext)

    fun Context.createBackgroundDrawable(isClickable: Boolean): Drawable {
        // Highlighted rows stay transparent when unfocused.
        val unfocusedColor = if (highlighted) Color.TRANSPARENT else this.resolveColor(R.color.pageSecondaryBackground)
        // Focusing a non-clickable row gives the primary button color at 40 percent opacity.
        val focusedColor = if (isClickable) this.resolveColor(R.color.buttonPrimaryBackground) else this.resolveColorWithOpacity(R.color.buttonPrimaryBackground, 0.4f)
        // A white base tinted by the list, so the state list alone sets the visible color.
        return ColorDrawable(Color.WHITE).apply {
            // ColorStateList takes the first matching entry, and the empty set matches every
            // state. The focused entry must therefore come first.
            setTintList(ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_focused),
                            intArrayOf()
                    ),
                    intArrayOf(
                            focusedColor,
                            unfocusedColor
                    )
            ))
        }
    }

    fun Context.createForegroundSelector(isClickable: Boolean, focusedOpacity: Float = 0.8f): ColorStateList {
        // On TV, an unfocused highlighted row's text is dimmed to focusedOpacity, 0.8 by default.
        val unfocusedColor = if (parentView.context.isTelevision() && highlighted) {
            this.resolveColorWithOpacity(R.color.pageParagraphForeground, focusedOpacity)
        } else {
            this.resolveColor(R.color.pageParagraphForeground)
        }
        // A non-clickable row keeps the paragraph color when focused.
        val focusedColor = if (isClickable) this.resolveColor(R.color.buttonPrimaryForeground) else this.resolveColor(R.color.pageParagraphForeground)
        return ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf()
                ),
                intArrayOf(
                        focusedColor,
                        unfocusedColor
                )
        )
    }
}
