/*
 * Binds one personalisation row: a horizontal inner list of selected preference items, a right
 * arrow and a progress spinner. A LiveData observer on the view model's state sets this row's
 * checked flag in the outer adapter while loading and clears it once saved or loaded. bind reads
 * that flag back to choose between spinner and arrow. Construction also starts a preferences load
 * unless the state is already loaded or saved.
 */
package app.more.items

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflater
import app.extensions.setImageResourceTinted
import app.ui.MoreItemViewHolder
import app.ui.binding.MoreItemPreferencesWidgetBinding
import app.ui.style.setRippleColor
import app.ui.style.setRoundedOutline
import com.bloomberg.btva.R
import tv.accedo.one.app.personalisation.PersonalisationViewModel
import tv.accedo.one.app.personalisation.PersonalisationViewModel.State
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.MoreItem

class PersonalisationItemHolder(
    parent: ViewGroup,
    private val preferencesViewModel: PersonalisationViewModel,
    private val binding: MoreItemPreferencesWidgetBinding = MoreItemPreferencesWidgetBinding.inflate(parent.context.inflater, parent, false),
) : MoreItemViewHolder(parent, binding.root) {

    /**
     * The two selectors differ only in focused opacity: 0.8 for icons and the spinner, 0.7 for
     * secondary text in the inner adapter.
     */
    private val primaryTint = parent.context.createForegroundSelector(isClickable = true, focusedOpacity = 0.8f)
    private val secondaryTint = parent.context.createForegroundSelector(isClickable = true, focusedOpacity = 0.7f)

    private val adapter = PreferencesWidgetAdapter(primaryTint, secondaryTint)

    /**
     * One observer instance per holder, so it can be removed and re-added without registering
     * twice.
     */
    private val stateObserver = Observer<PersonalisationViewModel.State> { state ->
        onStateChanged(parent, state)
    }

    private fun onRowClick(isSaved: Boolean, item: MoreItem, view: View) {
        if (!isSaved) {
            clickListener?.invoke(getMoreAdapter(), item)
        }
    }

    private fun onStateChanged(parent: ViewGroup, state: PersonalisationViewModel.State) {
        // Returns without effect when the row is detached, has no adapter position, or the outer
        // adapter has no items.
        if (!binding.root.isAttachedToWindow) {
            return
        }
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val items = getMoreAdapter()?.items ?: return
        val item = items[adapterPosition]

        when (state) {
            State.LOADING -> {
                // The checked change is posted to the parent, so it runs later from the main queue
                // rather than inside the observer callback.
                parent.post {
                    showLoadingState(item)
                }
            }
            State.SAVED, State.LOADED -> {
                parent.post {
                    showLoadedState(item)
                }
            }
            else -> Unit
        }
    }

    private fun showLoadingState(item: MoreItem) {
        getMoreAdapter()?.setChecked(item, true)
    }

    private fun showLoadedState(item: MoreItem) {
        getMoreAdapter()?.setChecked(item, false)
    }

    override fun bind(item: MoreItem, bindingContext: BindingContext) {
        // Named isSaved but true while loading: SAVED gives false, LOADING gives true, and any
        // other state falls back to the checked flag kept by onStateChanged.
        val isSaved: Boolean =
            when (preferencesViewModel.state.value) {
                State.SAVED -> false
                State.LOADING -> true
                else -> getMoreAdapter()?.isChecked(item) == true
            }

        // Layout suppression is lifted only while the inner data is replaced, then restored so the
        // inner list otherwise stays frozen.
        binding.recyclerView.suppressLayout(false)
        adapter.updateItems(item, preferencesViewModel.getSelectedItems())
        binding.recyclerView.suppressLayout(true)

        binding.rightIcon.run {
            // The arrow needs an action on the item and isSaved false; the spinner shows exactly
            // when isSaved is true.
            visibility = if (item.action != null && !isSaved) View.VISIBLE else View.GONE
            setImageResourceTinted(R.drawable.arrow_right_system, primaryTint)
        }

        binding.progressBar.run {
            indeterminateTintList = primaryTint
            visibility = if (isSaved) View.VISIBLE else View.GONE
        }

        // The closure captures isSaved from this bind, so clicks are ignored while it was true,
        // until the row is bound again.
        itemView.setOnClickListener { view ->
            onRowClick(isSaved, item, view)
        }
    }

    init {
        itemView.setRippleColor(R.color.pageParagraphForeground)
        itemView.setRoundedOutline(itemView.context.resources.getDimensionPixelSize(R.dimen.more_item_corner_radius))
        itemView.background = parent.context.createBackgroundDrawable(isClickable = true)
        itemView.isClickable = true

        binding.recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.suppressLayout(true)

        binding.rightIcon.setImageResourceTinted(R.drawable.arrow_right_system, primaryTint)

        // The observer is tied to the parent's lifecycle owner, so LiveData drops it when that
        // owner is destroyed; with no owner found, no state changes reach this row.
        parent.findViewTreeLifecycleOwner()?.also { lifecycleOwner ->
            preferencesViewModel.state.removeObserver(stateObserver)
            preferencesViewModel.state.observe(lifecycleOwner, stateObserver)
        }

        if (preferencesViewModel.state.value != State.LOADED && preferencesViewModel.state.value != State.SAVED) {
            preferencesViewModel.loadPreferences()
        }
    }
}
