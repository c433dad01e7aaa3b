/*
 * Shows a more-menu header whose text is the item's title, evaluated through the binding context.
 * It uses nothing else from the item and sets no click handling.
 */
package app.more.items

import android.view.ViewGroup
import app.extensions.inflater
import app.ui.MoreItemViewHolder
import app.ui.binding.MoreItemHeaderBinding
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.MoreItem

class TitleViewHolder(
    parent: ViewGroup,
    val binding: MoreItemHeaderBinding = MoreItemHeaderBinding.inflate(parent.context.inflater, parent, false)
) : MoreItemViewHolder(parent, binding.root) {

    override fun bind(item: MoreItem, bindingContext: BindingContext) {
        binding.headerTitle.text = bindingContext.evaluate(item.title)
    }

}
