/*
 * Shows a boolean preference as a row with a tinted switch and saves each change under the item's
 * key. The constructor colours the switch and hides the right icon once. Bind reads the stored
 * value before it attaches the listener, and a tap on the row toggles the switch, so that change
 * goes through the same listener.
 */
package app.more.items

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.datastore.PreferencesDataStore
import app.extensions.inflater
import app.ui.binding.TextBoxItemBinding
import app.ui.style.viewHolderColor
import app.ui.style.viewHolderColorWithOpacity
import com.bloomberg.btva.R
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.MoreItem

class SwitchViewHolder(
    parent: ViewGroup,
    private val preferencesDataStore: PreferencesDataStore,
    override val binding: TextBoxItemBinding = TextBoxItemBinding.inflate(parent.context.inflater, parent, false)
) : ActionItemViewHolder(parent, binding) {

    companion object {
        /**
         * Matched in order, and the first match wins: focused unchecked, focused checked, then
         * unchecked and checked without focus. A disabled switch matches none of them.
         */
        private val stateColors = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused, -android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
        )
    }

    init {
        val decorationColor = viewHolderColorWithOpacity(R.color.pageParagraphForeground, 0.3f)
        val thumbBackground = viewHolderColor(R.color.selectionControlsBackground)
        val backgroundPrimary = viewHolderColor(R.color.selectionControlsForeground)
        val selectionThumbPrimary = viewHolderColor(R.color.selectionControlsForeground)

        binding.textBoxSwitch.apply {
            visibility = View.VISIBLE
            // The track changes colour only when the switch is checked without focus.
            // backgroundPrimary and selectionThumbPrimary read the same resource, so the thumb
            // tint is the same in all four states.
            trackTintList = ColorStateList(stateColors, intArrayOf(decorationColor, decorationColor, decorationColor, thumbBackground))
            thumbTintList = ColorStateList(stateColors, intArrayOf(backgroundPrimary, backgroundPrimary, backgroundPrimary, selectionThumbPrimary))
        }

        binding.rightIcon.visibility = View.GONE
    }

    override fun bind(item: MoreItem, bindingContext: BindingContext) {
        super.bind(item, bindingContext)

        binding.textBoxSwitch.apply {
            // Clearing the listener first stops the stored value set below from being written
            // back, possibly under the previous item's key when the row is recycled.
            setOnCheckedChangeListener(null)
            // A missing or non-Boolean default counts as false.
            isChecked = preferencesDataStore.getBoolean(item.key, (item.default as? Boolean) ?: false)
            setOnCheckedChangeListener { buttonView, checked -> onSwitchChanged(item, buttonView, checked) }
        }

        itemView.setOnClickListener(this::onRowClicked)
    }

    private fun onSwitchChanged(item: MoreItem, buttonView: CompoundButton?, isChecked: Boolean) {
        preferencesDataStore.setBoolean(item.key, isChecked)
    }

    private fun onRowClicked(view: View) = binding.textBoxSwitch.toggle()
}
