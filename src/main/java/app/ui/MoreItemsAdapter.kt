/*
 * Binds a list of MoreItem entries to RecyclerView rows, choosing a view holder class from each
 * item and handing every holder the shared click listener, auth state, root flag and binding
 * context. getItemViewType turns an item into an int, which is either the hash of its type string
 * or a fixed code for personalisation widgets. onCreateViewHolder maps that int back to a holder
 * class, so the two methods must stay in step. Setting items, authState or clickListener redraws
 * every row, while setChecked redraws one row and records its state in a map keyed by item.
 */
package app.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.datastore.PreferencesDataStore
import app.extensions.isTelevision
import app.more.items.ActionItemViewHolder
import app.more.items.ButtonViewHolder
import app.more.items.LanguageSelectionViewHolder
import app.more.items.PersonalisationItemHolder
import app.more.items.SelectionListViewHolder
import app.more.items.SwitchViewHolder
import app.more.items.TextBlockViewHolder
import app.more.items.TextWithImageHolder
import app.more.items.TitleViewHolder
import app.playback2.ConfigRepository
import tv.accedo.one.app.personalisation.PersonalisationViewModel
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OnePersonalisationPreferenceAction
import tv.accedo.one.core.model.config.MoreItem

class MoreItemsAdapter(
    private val configRepository: ConfigRepository,
    private val preferencesDataStore: PreferencesDataStore,
    private val preferencesViewModel: PersonalisationViewModel,
    private val isRoot: Boolean
) : RecyclerView.Adapter<MoreItemViewHolder>() {

    /**
     * Holders receive this listener only when they are bound, so replacing it forces a full rebind
     * to reach rows already on screen.
     */
    var clickListener: ((MoreItemsAdapter?, MoreItem) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * Keyed by the item itself, so lookups depend on MoreItem's equals and hashCode; an item
     * missing from the map reads as unchecked.
     */
    private val checkedStates: HashMap<MoreItem, Boolean> = HashMap()

    var bindingContext: BindingContext = ThemeBindings

    var items: List<MoreItem> = emptyList<MoreItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var authState: AuthState = AuthState.LOGGED_OUT
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Ids are plain positions (see getItemId), so an id identifies a slot in the list rather
        // than a particular item.
        setHasStableIds(true)
    }

    fun isChecked(item: MoreItem) = checkedStates[item] ?: false

    fun setChecked(item: MoreItem, checked: Boolean = true) {
        checkedStates[item] = checked
        // indexOf compares by equality, so only the row at the item's first matching index is
        // redrawn.
        notifyItemChanged(items.indexOf(item))
    }

    override fun onBindViewHolder(holder: MoreItemViewHolder, position: Int) {
        val item = items[position]
        // Holders are recycled across positions, so these fields are reassigned on every bind.
        holder.clickListener = clickListener
        holder.authState = authState
        holder.highlighted = isRoot
        holder.itemView.tag = item
        holder.bind(item, bindingContext)
    }

    // View types are the hash codes of the item types, see getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreItemViewHolder =
        when (viewType) {
            -1221270899 -> TitleViewHolder(parent)
            246938863 -> TextBlockViewHolder(parent)
            1039200330 -> SelectionListViewHolder(parent, preferencesDataStore)
            -1180138506 -> LanguageSelectionViewHolder(parent, configRepository, preferencesDataStore)
            1536861091 -> SwitchViewHolder(parent, preferencesDataStore)
            -1377687758 -> if (!parent.context.isTelevision()) ButtonViewHolder(parent) else ActionItemViewHolder(parent)
            -951532658 -> TextWithImageHolder(parent)
            // Matches the fixed code that getItemViewType returns for personalisation widgets; any
            // view type with no case here falls back to ActionItemViewHolder.
            1844501012 -> PersonalisationItemHolder(parent, preferencesViewModel)
            else -> ActionItemViewHolder(parent)
        }

    override fun getItemCount() = items.size

    /**
     * The position doubles as the id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int): Int =
        if (items[position].type == "widget" &&
            (items[position].action is OnePersonalisationPreferenceAction ||
                    items[position].key == "preferences")
        ) {
            // A widget whose action is a personalisation preference action, or whose key is
            // "preferences", gets this fixed code instead of its type's hash, so it goes to
            // PersonalisationItemHolder even though other widgets share the same type string.
            1844501012
        } else {
            // Any other item uses its type string's hashCode, which onCreateViewHolder compares
            // against its constant cases.
            items[position].type.hashCode()
        }
}
