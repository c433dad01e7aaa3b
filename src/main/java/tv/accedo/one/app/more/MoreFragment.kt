/*
 * Hosts the More menu as a root MoreItemsFragment child and sends each clicked item, by its action
 * type, to a nested child list, a dialog, the consent screen or the ActionNavigator. Every
 * attached MoreItemsFragment reports its clicks to handleItemClick with its own tag, and that tag
 * decides whether the nested back stack is cleared and how showItemFragment places the new
 * fragment. The auth state observer pops the nested stack on logout and, on TV, opens the first
 * usable item. The preference listener lives from onViewCreated to onDestroyView and restarts the
 * app when the language preference changes.
 */
package tv.accedo.one.app.more

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.postDelayed
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import databinding.condition.BindingDictionaryFactory
import app.ui.binding.MoreFragmentBinding
import com.bloomberg.btva.R
import consent.OneConsentManagementFactory
import dagger.hilt.android.AndroidEntryPoint
import app.datastore.PreferencesDataStore
import app.datastore.UserDataStore
import app.ui.util.showDeleteUserDialog
import app.ui.util.showPersonalisationDialog
import app.extensions.arrangeSubscriptionItems
import app.extensions.filterMenuItems
import app.extensions.hasEnabledAccounts
import app.extensions.isTelevision
import app.extensions.popAllBackStack
import app.extensions.resolveColor
import app.extensions.toConsentPayload
import intents.AppIntents
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.ActionNavigator
import navigation.ActionNavigator.Companion.createFragment
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import tv.accedo.one.app.iap.restore.RestorePurchaseDialogFragment
import tv.accedo.one.app.personalisation.PersonalisationDialogFragment
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OneActionAuthenticate
import tv.accedo.one.core.model.OneActionConsent
import tv.accedo.one.core.model.OneActionDeleteUser
import tv.accedo.one.core.model.OneActionNavigate
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.OneActionRestorePurchase
import tv.accedo.one.core.model.OnePersonalisationPreferenceAction
import tv.accedo.one.core.model.config.MoreItem
import app.ui.HiltMoreFragment
import app.ui.MoreItemsAdapter
import app.ui.MoreItemsFragmentArgs

@AndroidEntryPoint
class MoreFragment : HiltMoreFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var epgRepository: EpgRepository

    @Inject
    lateinit var analytics: OneAnalytics

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    @Inject
    lateinit var preferencesDataStore: PreferencesDataStore

    @Inject
    lateinit var consentManagementFactory: OneConsentManagementFactory

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MoreFragmentBinding? = null

    /**
     * Created once on first use; the safe calls below handle a null plugin.
     */
    private val consentManagement by lazy {
        consentManagementFactory.createPlugin()
    }

    /**
     * Built lazily because it needs requireContext(), so it must not be touched before the
     * fragment is attached.
     */
    private val navigator: ActionNavigator by lazy {
        navigationListenerFactory.create(requireContext(), navController)
    }

    private val navController: NavController by lazy {
        findNavController()
    }

    /**
     * Builds the context for analytics and menu filtering: the theme bindings, a "screen" entry
     * with type "more" and the translated title key, and the consent payload when a consent state
     * exists. For "settings.more", the title is ThemeBindings.translate("settings.more").
     */
    private val bindingProvider: (String) -> BindingContext = { screenTitleKey ->
        ThemeBindings.plusElement(BindingDictionaryFactory.createDictionary(
            "screen",
            mapOf(
                "type" to "more",
                "title" to ThemeBindings.translate(screenTitleKey),
            ),
        )).plusElement(consentManagement?.consentState?.value?.toConsentPayload())
    }

    /**
     * Converts the flow once per fragment instance; onViewCreated observes it with
     * viewLifecycleOwner, so each new view gets its own observer.
     */
    private val authStateLiveData: LiveData<AuthState> by lazy {
        userDataStore.authStateFlow.asLiveData()
    }
    /**
     * Last seen auth state. It starts as LOGGED_OUT, so a first LOGGED_OUT emission is not treated
     * as a logout.
     */
    private var authState = AuthState.LOGGED_OUT

    // Adapter of the root items list, if the root fragment is attached
    private val findParentAdapter: MoreItemsAdapter? get() = ((childFragmentManager.findFragmentByTag(ROOT_TAG) as? MoreItemsFragment)?.adapter)

    /**
     * Each MoreItemsFragment child gets the listener, and its tag lets handleItemClick tell root
     * clicks apart from nested ones.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is MoreItemsFragment) {
            childFragment.setOnItemClickListener { adapter, item ->
                handleItemClick(adapter, item, childFragment.tag)
            }
        }
    }

    /**
     * Each branch that handles its action returns early. Only actions without their own branch
     * reach the navigator at the end. animate becomes requestFirstFocus for nested lists.
     */
    private fun handleItemClick(adapter: MoreItemsAdapter?, item: MoreItem, tag: String?, animate: Boolean = true) {
        val action = item.action

        // pop everything on root
        if (tag == ROOT_TAG) {
            // A click on a root item starts a fresh section, so any nested lists opened earlier
            // are dropped.
            childFragmentManager.popAllBackStack()
        }

        // Downloads skips screen tracking and the child container and is handed straight to the
        // navigator.
        if (action is OneActionNavigateInternal && action.parameters.destination == "DOWNLOADS") {
            navigator.onAction(action, ThemeBindings)
            return
        }

        when (action) {
            is OneActionNavigatePage, is OneActionNavigateInternal -> {
                // If no fragment can be created, the click does nothing, and no screen view is
                // tracked.
                val fragment = (action as OneActionNavigate).createFragment(requireContext(), navController, configRepository, epgRepository)
                    ?: return
                trackScreenView(item)
                showItemFragment(fragment, tag)
                return
            }
            is OneActionConsent -> {
                // The item stays checked while the consent screen is shown and is unchecked after
                // displayConsentScreen returns.
                lifecycleScope.launch(Dispatchers.Main) {
                    adapter?.setChecked(item)
                    consentManagement?.displayConsentScreen(requireActivity())
                    adapter?.setChecked(item, checked = false)
                }
                return
            }
            is OnePersonalisationPreferenceAction -> {
                activity?.let { it.showPersonalisationDialog(PersonalisationDialogFragment.UiMode.STANDALONE) }
                return
            }

            is OneActionDeleteUser -> {
                activity?.let {
                    it.showDeleteUserDialog()
                }
                return
            }

            is OneActionRestorePurchase -> {
                RestorePurchaseDialogFragment().show(requireActivity().supportFragmentManager, null)
                return
            }

            // A null action marks a group item. With no children it is ignored; otherwise its
            // children open as a nested list identified by internalId.
            null -> {
                if (item.items.isEmpty()) {
                    return
                }
                val fragment = MoreItemsFragment().apply {
                    // With animate = false, as in the TV auto-selection, the nested list does not
                    // request first focus.
                    arguments = MoreItemsFragmentArgs(item.title, item.internalId, requestFirstFocus = animate).toBundle()
                }
                trackScreenView(item)
                showItemFragment(fragment, tag)
                return
            }
            else -> {
                // Only tracked here; the navigator call below performs the action.
                trackScreenView(item)
            }
        }
        // Cannot be null, because the null branch always returns.
        navigator.onAction(action!!, ThemeBindings)
    }

    private fun showItemFragment(fragment: Fragment, tag: String?) {
        childFragmentManager.beginTransaction().apply {
            // TV shows items in a side pane (more_subitems_container) with fades. Phone replaces
            // the list itself with slide animations, and every push can be undone with back.
            if (context.isTelevision()) {
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                // do not add to the back stack for root menu
                if (tag != ROOT_TAG) {
                    addToBackStack(null)
                }
                replace(R.id.more_subitems_container, fragment)
            } else {
                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                addToBackStack(null)
                replace(R.id.more_items_container, fragment)
            }
            commit()
        }
    }

    private fun trackScreenView(item: MoreItem) {
        // Uses the item's title as the screen title key.
        analytics.track("screen.view", bindingProvider(item.title))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MoreFragmentBinding.inflate(inflater, container, false)

        return binding!!.root.apply {
            setBackgroundColor(resolveColor(R.color.pageBackground))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onViewCreated, so each view registers the listener only
        // once.
        preferencesDataStore.preferences.unregisterOnSharedPreferenceChangeListener(this)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Tracks the More screen itself on every resume, apart from the per-item views.
        analytics.track("screen.view", bindingProvider("settings.more"))
    }

    override fun onSharedPreferenceChanged(p0: SharedPreferences?, key: String?) {
        if ("user_preferred_language" == key) {
            // Relaunch the app after a short delay so the new language is applied
            view?.postDelayed(500) {
                // The delayed block can run after the fragment has been detached, so it checks
                // first. It starts the launch intent and then exits the process, so the app starts
                // again with the new language.
                if (context != null && isAdded) {
                    val intent = AppIntents.createLaunchIntent(requireContext())
                    startActivity(intent)
                    Runtime.getRuntime().exit(0)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Adds the root list only when it is missing, so a restored child fragment manager does
        // not get a duplicate.
        if (childFragmentManager.findFragmentByTag(ROOT_TAG) == null) {
            childFragmentManager.beginTransaction().apply {
                val args = MoreItemsFragmentArgs("settings.more", applyPadding = false, requestFirstFocus = true)
                replace(R.id.more_items_container, MoreItemsFragment::class.java, args.toBundle(), ROOT_TAG)
                commit()
            }
        }

        // Manage login & logout actions
        authStateLiveData.observe(
            viewLifecycleOwner,
        ) { authStatus ->

            if (authState == AuthState.LOGGED_IN && authStatus == AuthState.LOGGED_OUT) {
                // User have logged-out
                if (!context.isTelevision() || ROOT_TAG == tag) {
                    // Only a LOGGED_IN to LOGGED_OUT change pops the stack. On TV it does so only
                    // when this fragment's own tag is "root".
                    childFragmentManager.popAllBackStack()
                }
            }
            authState = authStatus

            // TV: select first item
            if (context.isTelevision()) {
                // Rebuilds the root menu with the same filtering and ordering the root list uses
                // for the current auth state.
                val hasAccounts = configRepository.getS3Config().hasEnabledAccounts()
                val isAuth = authStatus == AuthState.LOGGED_IN
                val filteredMenuItems = configRepository.getS3Config().more.filterMenuItems(bindingProvider("settings.more"), hasAccounts, isAuth).arrangeSubscriptionItems()
                // Picks the first item whose action is not OneActionAuthenticate or which has
                // children. For example, a leading login entry with no children is skipped, and
                // the item after it is opened without focus animation.
                filteredMenuItems.firstOrNull { item -> item.action?.takeIf { it !is OneActionAuthenticate } != null || item.items.isNotEmpty() }?.let {
                    handleItemClick(findParentAdapter, it, ROOT_TAG, animate = false)
                }
            }
        }

        // Registered last, after the root list and the auth observer are set up.
        preferencesDataStore.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    companion object {
        /**
         * Serves as the tag of the root child fragment and as the marker for root clicks.
         */
        const val ROOT_TAG = "root"
    }
}
