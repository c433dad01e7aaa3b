/*
 * Renders a settings choice as a radio group whose buttons mirror the item's options and store the
 * picked option's value in the preferences store. bind first resizes the group through
 * updateOptions. It then labels each button, sets its id to its index and checks the button whose
 * value matches the stored value or the item default. The change listener is detached while
 * buttons are set and reattached afterwards. Without that, restoring state during binding would
 * write back to the store. Every index lookup goes through the open getOptions, so a subclass that
 * overrides it changes both sizing and mapping.
 */
package app.more.items

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.children
import androidx.core.view.isVisible
import com.bloomberg.btva.R
import app.datastore.PreferencesDataStore
import app.extensions.inflater
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.ui.MoreItemViewHolder
import app.ui.binding.SelectionListItemBinding
import app.ui.binding.SelectionListOptionBinding
import app.ui.style.iconStateDrawable
import app.ui.style.setRippleColor
import app.ui.style.setRoundedOutline
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.MoreItem

open class SelectionListViewHolder(
    parent: ViewGroup,
    val preferencesDataStore: PreferencesDataStore,
    val binding: SelectionListItemBinding =
        SelectionListItemBinding.inflate(parent.context.inflater, parent, false),
) : MoreItemViewHolder(parent, binding.root) {
    override fun bind(
        item: MoreItem,
        bindingContext: BindingContext,
    ) {
        updateOptions(item)
        binding.title?.let { title ->
            title.isVisible = item.title.isNotBlank()
            title.text = bindingContext.evaluate(item.title)
        }
        binding.radioGroup.apply {
            // Programmatic isChecked changes fire the group's listener, so it must be off here or
            // each bind would call setValue.
            setOnCheckedChangeListener(null)
            children.filterIsInstance<RadioButton>().forEachIndexed { index, radioButton ->
                val option = getOptions(item)[index]
                // Ids 0..n-1 let the listener map checkedId straight back to an option; checking
                // the third button gives checkedId 2 and stores options[2].value.
                radioButton.id = index
                radioButton.text = bindingContext.evaluate(option.title)
                // If no option matches the stored or default value, no button ends up checked.
                radioButton.isChecked = option.value == preferencesDataStore.getAny(item.key, item.default)
            }
            setOnCheckedChangeListener { _, checkedId ->
                preferencesDataStore.setValue(item.key, getOptions(item)[checkedId].value)
            }
        }
    }

    fun createOptionRow(): SelectionListOptionBinding {
        // The row is inflated against the radio group for layout params but not attached;
        // updateOptions adds it.
        val layout = SelectionListOptionBinding.inflate(LayoutInflater.from(itemView.context), binding.radioGroup, false)
        layout.radioButton.apply {
            // InsetDrawable insets are in pixels, so this adds 16 px between the radio icon and
            // its label.
            buttonDrawable =
                InsetDrawable(
                    itemView.context.iconStateDrawable("radio_button"),
                    0,
                    0,
                    16,
                    0,
                )

            background = context.createBackgroundDrawable(true)
            buttonTintList = context.buildForegroundColors(true)
            setTextColor(context.createForegroundSelector(true))
            setRippleColor(R.color.pageParagraphForeground)
            setRoundedOutline(context.resources.getDimensionPixelSize(R.dimen.more_item_corner_radius))
        }
        return layout
    }

    // Removes or adds radio buttons so that there is one per option.
    fun updateOptions(item: MoreItem) {
        // repeat does nothing for a negative count, so only one of these two loops runs; with 5
        // buttons and 3 options, two are removed from the front.
        repeat(binding.radioGroup.childCount - getOptions(item).size) {
            binding.radioGroup.removeViewAt(0)
        }
        // With 2 buttons and 4 options, two new rows are appended at the end.
        repeat(getOptions(item).size - binding.radioGroup.childCount) {
            binding.radioGroup.addView(createOptionRow().radioButton)
        }
    }

    /**
     * ColorStateList takes the first matching state set, so a focused button gets normalColor even
     * when checked. A checked unfocused button gets selectionControlsForeground, and every other
     * button gets highlightedColor.
     */
    fun Context.buildForegroundColors(
        isClickable: Boolean,
        alpha: Float = 0.8f,
    ): ColorStateList {
        val normalColor =
            when (isClickable) {
                true -> resolveColor(R.color.buttonPrimaryForeground)
                false -> resolveColor(R.color.pageParagraphForeground)
            }

        val normalDisabledColor = resolveColor(R.color.selectionControlsForeground)

        // Only on a television while highlighted is the colour faded by alpha (0.8 by default);
        // otherwise it is fully opaque.
        val highlightedColor =
            when {
                parentView.context.isTelevision() && highlighted -> {
                    resolveColorWithOpacity(R.color.selectionControlsForeground, alpha)
                }

                else -> {
                    resolveColor(R.color.selectionControlsForeground)
                }
            }
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_checked),
                IntArray(0),
            ),
            intArrayOf(normalColor, normalDisabledColor, highlightedColor),
        )
    }

    /**
     * Defaults to the item's own options; both updateOptions and the listener index into this
     * list.
     */
    open fun getOptions(item: MoreItem): List<MoreItem.Option> = item.options
}
