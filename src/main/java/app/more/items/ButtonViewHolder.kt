/*
 * Renders a more-menu entry as a secondary-styled button whose label depends on the item's action,
 * and passes taps to the adapter's click listener. Styling runs once at construction, while bind
 * resets the text and the listener for each item, so a recycled holder shows the new one.
 */
package app.more.items

import android.view.View
import android.view.ViewGroup
import app.extensions.inflater
import app.ui.MoreItemViewHolder
import app.ui.binding.MoreItemButtonBinding
import app.ui.style.ButtonStyler
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OneActionAuthenticate
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.config.MoreItem

class ButtonViewHolder(
    parent: ViewGroup,
    val binding: MoreItemButtonBinding = MoreItemButtonBinding.inflate(parent.context.inflater, parent, false)
) : MoreItemViewHolder(parent, binding.root) {

    init {
        ButtonStyler.apply(binding.button, ButtonComponent.Design.SECONDARY)
    }

    override fun bind(item: MoreItem, bindingContext: BindingContext) = with(binding.button) {
        // For authenticate actions the title is ignored: the label is the logout translation when
        // logged in and the login one otherwise.
        text = if (item.action is OneActionAuthenticate) {
            bindingContext.translate(if (authState == AuthState.LOGGED_IN) "button.logout" else "button.login")
        } else {
            bindingContext.evaluate(bindingContext.resolve(item.title))
        }
        setOnClickListener { view -> onButtonClicked(item, view) }
    }

    private fun onButtonClicked(item: MoreItem, view: View) {
        clickListener?.invoke(getMoreAdapter(), item)
    }

}
