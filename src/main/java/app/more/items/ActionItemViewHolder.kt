/*
 * Renders one entry of a settings-style list as a row with a title, a value, optional left and
 * right icons and a progress spinner. Its appearance is driven by the item's type, action and
 * sub-items. bind works out a clickability flag and a checked flag once. It then feeds them into
 * every child view's tint and visibility, and into the row's background and click handling. Taps
 * are forwarded to the inherited click listener only while the adapter does not report the item as
 * checked.
 */
package app.more.items

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bloomberg.btva.R
import app.extensions.inflater
import app.extensions.setImageResourceTinted
import app.extensions.setTintedImageByName
import app.extensions.withIconStyle
import app.ui.MoreItemViewHolder
import app.ui.binding.TextBoxItemBinding
import app.ui.style.setRippleColor
import app.ui.style.setRoundedOutline
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OneActionAuthenticate
import tv.accedo.one.core.model.OneActionNavigateExternalLink
import tv.accedo.one.core.model.config.MoreItem

open class ActionItemViewHolder(
    parent: ViewGroup,
    open val binding: TextBoxItemBinding =
        TextBoxItemBinding.inflate(parent.context.inflater, parent, false),
) : MoreItemViewHolder(parent, binding.root) {
    /**
     * This runs once per holder, so the ripple and rounded outline persist across rebinds, and
     * bind only sets per-item state.
     */
    init {
        itemView.apply {
            setRippleColor(R.color.pageParagraphForeground)
            setRoundedOutline(context.resources.getDimensionPixelSize(R.dimen.more_item_corner_radius))
        }
    }

    override fun bind(
        item: MoreItem,
        bindingContext: BindingContext,
    ) {
        // With no adapter the item counts as unchecked, so the spinner stays hidden and taps pass
        // through.
        val isChecked = getMoreAdapter()?.isChecked(item) ?: false
        // A plain info row that is neither a selection list nor a checkbox, has no action and has
        // no sub-items gets a non-clickable background and ignores taps.
        val isClickable =
            item.type == "selectionList" ||
                item.type == "checkBox" ||
                item.action != null ||
                item.items.isNotEmpty()
        // Title and icons use 0.8 and the value uses 0.7, so the value reads as secondary.
        val foregroundTint = parentView.context.createForegroundSelector(isClickable, 0.8f)
        val foregroundValueTint = parentView.context.createForegroundSelector(isClickable, 0.7f)

        binding.textBoxTitle.apply {
            // Authenticate actions ignore the item title and pick the login or logout translation
            // key from authState; either string then goes through evaluate.
            text =
                bindingContext.evaluate(
                    when (item.action) {
                        is OneActionAuthenticate -> {
                            bindingContext.translate(
                                if (authState
                                    != AuthState.LOGGED_IN
                                ) {
                                    "button.login"
                                } else {
                                    "button.logout"
                                },
                            )
                        }

                        else -> bindingContext.resolve(item.title)
                    },
                )

            // Hiding a blank title keeps empty rows from reserving space.
            isVisible = !text.isNullOrBlank()
            setTextColor(foregroundTint)
        }

        binding.textBoxValue.apply {
            setTextColor(foregroundValueTint)
            // A null text becomes an empty string, which hides the value view below.
            text =
                bindingContext
                    .resolve(
                        bindingContext.evaluate(item.text ?: ""),
                    )
            isVisible = !text.isNullOrBlank()
        }

        binding.leftIcon.apply {
            (item.icon?.withIconStyle())?.let {
                isVisible = true
                setTintedImageByName(
                    it,
                    foregroundTint,
                )
            } ?: run {
                isVisible = false
            }
        }

        binding.rightIcon.apply {
            // External links are checked first because they also have a non-null action and would
            // otherwise get the generic arrow.
            if (item.action is OneActionNavigateExternalLink) {
                isVisible = true
                setImageResourceTinted(R.drawable.link_fill, foregroundTint)
            } else if (item.action != null || item.items.isNotEmpty()) {
                isVisible = true
                setImageResourceTinted(R.drawable.arrow_right_system, foregroundTint)
            } else {
                isVisible = false
            }
        }

        binding.progressBar.apply {
            indeterminateTintList = foregroundTint
            // The spinner shows only while the item is checked.
            visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        // The listener is replaced on every bind so it captures the current item and isChecked.
        itemView.setOnClickListener {
            if (!isChecked) {
                clickListener?.invoke(getMoreAdapter(), item)
            }
        }
        // Background and clickability follow the same flag as the tints, keeping look and
        // behaviour consistent.
        itemView.background = parentView.context.createBackgroundDrawable(isClickable)
        itemView.isClickable = isClickable
    }
}
