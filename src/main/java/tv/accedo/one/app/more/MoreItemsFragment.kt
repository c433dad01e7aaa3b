/*
 * Shows one level of a menu list taken from the config's more items and forwards item clicks to a
 * listener set from outside. onCreateView inflates the binding. onViewCreated builds the adapter
 * and observes the login state, rebuilding the list on each emission after filtering it by the
 * consent context, whether accounts are enabled and whether the user is logged in. The click
 * listener may be set before or after the view exists: it is kept in a field and copied into each
 * adapter when that adapter is created. onDestroyView drops the adapter and binding.
 */
package tv.accedo.one.app.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import app.datastore.PreferencesDataStore
import app.datastore.UserDataStore
import app.extensions.arrangeSubscriptionItems
import app.extensions.filterMenuItems
import app.extensions.hasEnabledAccounts
import app.extensions.toConsentPayload
import app.playback2.ConfigRepository
import app.ui.HiltMoreItemsFragment
import app.ui.MoreItemsAdapter
import app.ui.MoreItemsFragmentArgs
import app.ui.binding.MoreItemsBinding
import consent.OneConsentManagementFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import tv.accedo.one.app.personalisation.PersonalisationViewModel
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.config.MoreItem

/**
 * One level of the More menu: the root list (no internalId) or the sub-items of the item whose
 * internalId is in the arguments. Clicks go to the listener MoreFragment sets.
 */
@AndroidEntryPoint
class MoreItemsFragment : HiltMoreItemsFragment() {
    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var preferencesDataStore: PreferencesDataStore

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    lateinit var consentManagementFactory: OneConsentManagementFactory

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MoreItemsBinding? = null

    /** Shared with the personalisation dialog, so a save there refreshes the preferences row. */
    private val preferencesViewModel: PersonalisationViewModel by activityViewModels()

    /**
     * Lazy, so the arguments are read on first use; requireArguments throws if the fragment was
     * created without them.
     */
    private val args: MoreItemsFragmentArgs by lazy { MoreItemsFragmentArgs.fromBundle(requireArguments()) }

    /**
     * An empty internalId selects the top-level list; the same flag is passed to the adapter.
     */
    private val isRoot: Boolean get() = args.internalId.isEmpty()

    /** The adapter of the shown list; null while no view exists. */
    var adapter: MoreItemsAdapter? = null
        private set

    private var itemClickListener: ((MoreItemsAdapter?, MoreItem) -> Unit)? = null

    /**
     * Keeps the listener for adapters created later and also applies it to the current adapter, so
     * it works whether it is called before or after onViewCreated.
     */
    fun setOnItemClickListener(listener: (MoreItemsAdapter?, MoreItem) -> Unit) {
        itemClickListener = listener
        adapter?.clickListener = listener
    }

    /**
     * Created once per fragment, on first use; it may be null, and then no consent payload reaches
     * the binding context.
     */
    private val consentManagement by lazy { consentManagementFactory.createPlugin() }

    /**
     * A getter, so each read takes the consent state as it is at that moment rather than at view
     * creation.
     */
    private val bindingContext: BindingContext
        get() = ThemeBindings.plusElement(consentManagement?.consentState?.value?.toConsentPayload())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MoreItemsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shadows the field; nothing is set up if the binding is already gone.
        val binding = binding ?: return

        binding.navigationBar?.bindTitle(viewLifecycleOwner, ThemeBindings.translate(args.title))
        // Without applyPadding the list's own padding is cleared on all four sides.
        if (!args.applyPadding) {
            binding.recyclerView.setPadding(0, 0, 0, 0)
        }

        val moreAdapter = MoreItemsAdapter(configRepository, preferencesDataStore, preferencesViewModel, isRoot).apply {
            clickListener = itemClickListener
        }
        adapter = moreAdapter
        binding.recyclerView.adapter = moreAdapter

        // The list depends on the login state (login-only items), so it is rebuilt on each change.
        userDataStore.authStateFlow.asLiveData().observe(viewLifecycleOwner) { authState ->
            val context = bindingContext
            // Context and auth state are set before the items, so the adapter holds both when the
            // new list arrives.
            moreAdapter.bindingContext = context
            moreAdapter.authState = authState
            moreAdapter.items = findItems(authState, context)
        }

        if (args.requestFirstFocus) {
            // Posted so focus is requested after the list is attached; this.binding is read again
            // because the view may be destroyed before the runnable runs, and then nothing
            // happens.
            binding.recyclerView.post { this.binding?.recyclerView?.requestFocus() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, setOnItemClickListener only updates the stored field until a new view
        // creates a new adapter.
        adapter = null
        binding = null
    }

    private fun findItems(authState: AuthState, context: BindingContext): List<MoreItem> {
        val s3Config = configRepository.getS3Config()
        // A sub-level whose internalId is not found anywhere in the tree shows an empty list.
        val items = if (isRoot) s3Config.more else findItem(s3Config.more, args.internalId)?.items.orEmpty()
        return items
            .filterMenuItems(context, s3Config.hasEnabledAccounts(), authState == AuthState.LOGGED_IN)
            .arrangeSubscriptionItems()
    }

    /**
     * Depth-first search that checks each item before its children, so with duplicate ids the
     * first match in that order wins. Example: for more = [A(items = [B]), C] and id "B", A does
     * not match, then A's children yield B before C is checked. Returns null if nothing matches.
     */
    private fun findItem(items: List<MoreItem>, internalId: String): MoreItem? {
        for (item in items) {
            if (item.internalId == internalId) return item
            findItem(item.items, internalId)?.let { return it }
        }
        return null
    }
}
