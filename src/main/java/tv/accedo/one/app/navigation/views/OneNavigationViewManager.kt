/*
 * Keeps a navigation menu view in step with one fragment per menu item, each holding its own
 * navigation graph, and shows the fragment of whichever item is selected. setup clears earlier
 * state, reads the menu from config, fills the view through setupMenuItems and adds a fragment for
 * every item whose action resolves to a target, then installs a selection listener. The listener
 * debounces clicks, hides and shows fragments under a single back stack entry named after the
 * first item's tag, and publishes the active NavController and destination id as LiveData. A back
 * stack listener calls restoreSelection, which marks the first item selected again once that entry
 * has been popped.
 */
package tv.accedo.one.app.navigation.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import databinding.condition.ConditionEvaluator
import app.extensions.colorFromString
import app.extensions.getDeviceType
import app.extensions.getMenuListForFormFactor
import app.extensions.primary
import app.extensions.secondary
import app.extensions.hasEnabledTveAccount
import app.extensions.isTelevision
import app.extensions.popAllBackStack
import javax.inject.Inject
import javax.inject.Singleton
import navigation.ActionNavigator
import navigation.prepareNavTransaction
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import tv.accedo.one.app.page.PageFragment
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionNavigate
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.config.MenuItem

@Singleton
class OneNavigationViewManager @Inject constructor(
    private val configRepository: ConfigRepository,
    private val epgRepository: EpgRepository,
    private val navigationListenerFactory: ActionNavigator.ActionNavigatorFactory,
) {
    /**
     * Set when a tab becomes active; the destination listener and restoreSelection read the
     * controller behind it.
     */
    private val mutableNavController = MutableLiveData<NavController>()

    val navController: LiveData<NavController> = mutableNavController

    private val mutableSelectedItemId = MutableLiveData<Int>()

    val selectedItemId: LiveData<Int> = mutableSelectedItemId

    /**
     * Id of the first primary item that got a fragment; zero until one does.
     */
    private var firstItemId = 0

    /**
     * Tag of the shown fragment; a click on the tab that matches it runs the item's action instead
     * of switching.
     */
    private var selectedTag: String? = null
    /**
     * Also the name of the back stack entry that every tab switch is recorded under.
     */
    private var firstItemTag: String? = null
    private var isFirstItemSelected = false

    // Time of the last accepted item selection, used to debounce clicks
    private var lastClickTime = 0L

    /**
     * Keyed by item id and filled only for items whose action resolved to a target; actions holds
     * every visible item.
     */
    private val fragmentTags = SparseArray<String>()
    private val actions = SparseArray<OneAction>()

    // One shared listener, so a reused controller never holds it more than once.
    private val destinationChangedListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        mutableSelectedItemId.value = destination.id
    }

    private var backStackChangedListener: FragmentManager.OnBackStackChangedListener? = null

    /**
     * Null when the item has no fragment tag or the tagged fragment is not a NavHostFragment.
     */
    fun findNavHostFragment(menuItem: MenuItem, fragmentManager: FragmentManager) =
        fragmentManager.findFragmentByTag(fragmentTags[menuItem.id.colorFromString()]) as? NavHostFragment

    /**
     * Does nothing unless there is a controller, an action and a listener from the factory.
     */
    private fun performAction(context: Context, navigationListenerFactory: ActionNavigator.ActionNavigatorFactory?, navController: NavController?, action: OneAction?) {
        if (navController != null && action != null) {
            val navigationListener = navigationListenerFactory?.create(context, navController)
            if (navigationListener != null) {
                navigationListener.onAction(action)
            }
        }
    }

    /**
     * Linear scan by name over the current entries.
     */
    private fun FragmentManager.hasBackStackEntry(backStackName: String): Boolean {
        for (i in 0 until backStackEntryCount) {
            if (getBackStackEntryAt(i).name == backStackName) {
                return true
            }
        }
        return false
    }

    /**
     * Returns at once before setup has set a first-item tag.
     */
    fun restoreSelection(fragmentManager: FragmentManager, navigationView: NavigationMenuView) {
        val firstItemTag = firstItemTag ?: return

        // The entry is gone once back was pressed from another tab, so the first item is selected
        // again, only once per return.
        if (!isFirstItemSelected && !fragmentManager.hasBackStackEntry(firstItemTag)) {
            isFirstItemSelected = true
            navigationView.setSelectedItemId(firstItemId)
            selectedTag = fragmentTags[navigationView.getSelectedItemId()]
        }

        val navController = navController.value
        // A controller that has lost its current destination is sent back to its graph's start.
        if (navController != null && navController.currentDestination == null) {
            navController.navigate(navController.graph.id)
        }
    }

    private fun setupMenuItems(
        navigationView: NavigationMenuView,
        isPrimary: Boolean,
        items: List<MenuItem>,
        manager: FragmentManager,
        containerId: Int,
        graphId: Int,
        preselectedItemId: Int,
    ) {
        // Items without a visibility condition are kept, and the evaluator's default is true.
        val filteredItems = items.filter {
            it.visibility?.let { visibility -> ConditionEvaluator.evaluateSafely(visibility, ThemeBindings, true) } ?: true
        }

        val homeMenuItemIdProducer: () -> Int? = homeMenuItemIdProducer@{
            val homePageId = configRepository.getConfig().pages["HOME"] ?: return@homeMenuItemIdProducer null
            val homePageMenuItem = filteredItems.find {
                (it.action as? OneActionNavigatePage)?.parameters?.pageId == homePageId || (it.action as? OneActionNavigateInternal)?.parameters?.destination == homePageId
            }

            return@homeMenuItemIdProducer homePageMenuItem?.id?.colorFromString()
        }

        val firstMenuItemIdProducer: () -> Int? = {
            if (isPrimary) filteredItems.firstOrNull()?.id?.colorFromString() else null
        }

        // -1 means no preselection: the item that opens the HOME page wins, then the first item
        // when isPrimary, else -1, which matches no id, so nothing is shown.
        val selectedItemId = when (preselectedItemId) {
            -1 -> homeMenuItemIdProducer() ?: firstMenuItemIdProducer() ?: -1
            else -> preselectedItemId
        }

        filteredItems.forEachIndexed { index, menuItem ->
            val actionTarget = menuItem.action.let { action ->
                if (action is OneActionNavigate) {
                    // The resolved pair supplies the NavGraphFragment's start arguments; a null
                    // target gives the item no fragment, so selecting it only runs its action.
                    with(ActionNavigator) { action.resolveTarget(navigationView.getContext(), configRepository, epgRepository) }
                } else {
                    null
                }
            }
            val itemId = menuItem.id.colorFromString()
            if (isPrimary) {
                navigationView.insertItemBeforeGap(itemId, menuItem)
            } else {
                navigationView.addItem(itemId, menuItem)
            }
            actions.put(itemId, menuItem.action)
            if (actionTarget != null) {
                // The isPrimary suffix keeps the tags of the two passes apart, e.g.
                // "fragment#home#true" against "fragment#home#false".
                val tag = "fragment#${menuItem.id}#$isPrimary"
                // A fragment already present under this tag is reused rather than added a second
                // time.
                val existingNavGraphFragment = manager.findFragmentByTag(tag) as? NavGraphFragment
                val navGraphFragment = (
                    existingNavGraphFragment
                        ?: NavGraphFragment.create(graphId, actionTarget.first, actionTarget.second)
                    )
                val isNewNavGraphFragment = existingNavGraphFragment == null
                // Only the initially selected item is shown; every other fragment is added or kept
                // hidden.
                val isInitialFragment = itemId == selectedItemId
                manager.beginTransaction().apply {
                    if (isNewNavGraphFragment) {
                        add(containerId, navGraphFragment, tag)
                    }
                    if (isInitialFragment) {
                        // A reused fragment may be detached, so it is attached before it is shown.
                        if (!isNewNavGraphFragment) {
                            attach(navGraphFragment)
                        }
                        show(navGraphFragment)
                    } else {
                        hide(navGraphFragment)
                    }
                // Now, not posted: the fragment's navController is read right below and exists only
                // once the fragment is attached.
                }.commitNow()
                navGraphFragment.navController.removeOnDestinationChangedListener(destinationChangedListener)
                navGraphFragment.navController.addOnDestinationChangedListener(destinationChangedListener)
                fragmentTags.put(itemId, tag)
                // Index 0 of the filtered list; if that item has no target, firstItemId stays 0.
                if (isPrimary && index == 0) {
                    firstItemId = itemId
                }
                if (isInitialFragment) {
                    // Publishes the initial tab's controller and destination, so observers have
                    // them before any click.
                    navigationView.setSelectedItemId(itemId)
                    mutableNavController.value = navGraphFragment.navController
                    mutableSelectedItemId.value = navGraphFragment.navController.currentDestination?.id
                }
            }
        }
    }

    fun setup(
        oneNavigationView: NavigationMenuView,
        fragmentManager: FragmentManager,
        containerId: Int,
        graphId: Int,
        preselectedItemId: Int,
    ) {
        val context = oneNavigationView.getContext()

        // Detached while the menu is rebuilt and set again once every item exists.
        oneNavigationView.setListener(null)
        oneNavigationView.removeNonLogoItems()

        // Cleared so ids from an earlier menu cannot point to stale fragments.
        fragmentTags.clear()
        actions.clear()

        firstItemId = 0
        selectedTag = null
        firstItemTag = null
        isFirstItemSelected = false

        val menu = configRepository.getMenu()
            .getMenuListForFormFactor(context.getDeviceType())

        val primaryMenu = menu.primary?.items ?: listOf()
        val secondaryMenu = menu.secondary?.items ?: listOf()

        var isPrimary = true

        var allItems = primaryMenu + secondaryMenu

        // On television the primary menu gets its own primary pass, and the secondary items, with
        // the TVE logo first when enabled, follow as non-primary; elsewhere all items go through
        // one primary pass.
        if (context.isTelevision()) {
            allItems = secondaryMenu.toMutableList().apply {
                if (configRepository.getS3Config().hasEnabledTveAccount()) {
                    add(0, MenuItem.TVE_LOGO)
                }
            }.toList()

            setupMenuItems(
                navigationView = oneNavigationView,
                isPrimary = true,
                items = primaryMenu,
                manager = fragmentManager,
                containerId = containerId,
                graphId = graphId,
                preselectedItemId = preselectedItemId,
            )

            isPrimary = false
        }

        setupMenuItems(
            navigationView = oneNavigationView,
            isPrimary = isPrimary,
            items = allItems,
            manager = fragmentManager,
            containerId = containerId,
            graphId = graphId,
            preselectedItemId = preselectedItemId,
        )

        // Taken after both passes, when the view holds the final selection.
        selectedTag = fragmentTags[oneNavigationView.getSelectedItemId()]
        firstItemTag = fragmentTags[firstItemId]
        isFirstItemSelected = selectedTag == firstItemTag

        oneNavigationView.setListener(object : NavigationMenuView.OnItemSelectedListener {
            override fun canSelectItem(itemId: Int): Boolean {
                // With 450 ms, a click at 1000 after one at 1300 is refused (300 ms), and one at
                // 1500 is accepted (500 ms); the time is stored before the later checks, so
                // refused clicks also restart the window.
                if (SystemClock.uptimeMillis() - lastClickTime < CLICK_DEBOUNCE_MS) {
                    return false // Suppress the event
                }
                lastClickTime = SystemClock.uptimeMillis()

                // A transaction after state is saved would fail, so the click is refused.
                if (fragmentManager.isStateSaved) {
                    return false
                }

                val tag = fragmentTags[itemId]
                if (tag == null || tag == selectedTag) {
                    performAction(context, navigationListenerFactory, navController.value, actions[itemId])
                    // Refusing keeps the current tab; a repeat tap or an item without a fragment
                    // only runs its action.
                    return false
                }

                val fragment = fragmentManager.findFragmentByTag(tag) as NavHostFragment
                // Removes any earlier tab switch, so the stack never holds more than one and back
                // always leads to the first item.
                fragmentManager.popBackStack(firstItemTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                // When the target is the first item, the pop alone shows it again, so no new
                // transaction is needed.
                if (firstItemTag != tag) {
                    // The pop runs first, so only the fragments still shown are hidden (and shown
                    // again when this entry is popped).
                    fragmentManager.executePendingTransactions()
                    val fragmentTransaction = fragmentManager
                        .beginTransaction()
                        .prepareNavTransaction(context)
                        .show(fragment)

                    for (tagIndex in 0..<fragmentTags.size()) {
                        if (fragmentTags.valueAt(tagIndex) != tag) {
                            val otherFragment = fragmentManager.findFragmentByTag(fragmentTags.valueAt(tagIndex))

                            if (otherFragment != null && !otherFragment.isHidden) {
                                fragmentTransaction.hide(otherFragment)
                            }
                        }
                    }

                    fragmentTransaction
                        .addToBackStack(firstItemTag)
                        .setReorderingAllowed(true)
                        .commitAllowingStateLoss()

                    // Runs the switch now so the controller read below belongs to a fragment that
                    // is already shown.
                    fragmentManager.executePendingTransactions()
                }

                selectedTag = tag
                isFirstItemSelected = selectedTag == firstItemTag
                mutableNavController.value = fragment.navController
                mutableSelectedItemId.value = fragment.navController.currentDestination?.id

                // Posted, so the new tab is reset to its start once this selection has finished.
                if (context.isTelevision()) {
                    (oneNavigationView as View).post {
                        onItemSelected(itemId)
                    }
                }

                return true
            }

            @SuppressLint("RestrictedApi")
            override fun onItemSelected(itemId: Int) {
                // Items without a fragment only run their action.
                val tag = fragmentTags[itemId]
                if (tag == null) {
                    performAction(context, navigationListenerFactory, navController.value, actions[itemId])
                    return
                }

                val fragment = fragmentManager.findFragmentByTag(tag) as NavHostFragment

                val navHostFragmentController = fragment.navController
                var backStackCounter = navHostFragmentController.currentBackStack.value.size

                // Each item's own destination stack is unwound to its start destination (the back
                // stack also holds the graph) only when its root child is a PageFragment; the nested
                // child back stack below is always cleared.
                if (fragment.childFragmentManager.fragments.firstOrNull() is PageFragment) {
                    // Pops until two entries remain; a stack of 5 entries is popped 3 times.
                    while (backStackCounter > 2) {
                        backStackCounter--
                        navHostFragmentController.popBackStack()
                    }
                }

                // Clears the back stack of the first child fragment held inside the
                // NavHostFragment.
                fragment.childFragmentManager.fragments.firstOrNull()?.childFragmentManager?.popAllBackStack()
            }
        })

        // Removes the previous listener, so repeated setup calls never register it twice.
        backStackChangedListener?.let { fragmentManager.removeOnBackStackChangedListener(it) }
        backStackChangedListener = FragmentManager.OnBackStackChangedListener {
            restoreSelection(fragmentManager, oneNavigationView)
        }.also { fragmentManager.addOnBackStackChangedListener(it) }
    }

    companion object {
        /**
         * Minimum gap in uptime milliseconds between two accepted item clicks.
         */
        const val CLICK_DEBOUNCE_MS = 450L
    }
}
