/*
 * Shows a purchase screen: offers loaded by BillingViewModel appear in a horizontal list, and a
 * subscribe button buys the selected offer. The fragment observes the view model's state and
 * switches between the loading, offer-list and no-result layouts. During a purchase it drives a
 * child IAPDialogFragment through loading, success and error. On TV, item focus and clicks select
 * the offer and move the button under the focused card; elsewhere a SnapPositionHelper reports the
 * snapped item through onSelected. If the auth state stops being logged in, the screen closes
 * itself and opens login.
 */
package tv.accedo.one.app.iap

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.bloomberg.btva.R
import app.playback2.ConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.IapFragmentBinding
import databinding.condition.BindingDictionaryFactory
import app.dynamicui.SelectionCallback
import app.extensions.dpToPx
import app.extensions.getDrawableByName
import app.extensions.isTelevision
import app.iap.IAPFragmentArgs
import app.iap.IapFragmentBase
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import logging.Logger
import purchase.EmptyItem
import purchase.ListItem
import purchase.PlanAdapter
import purchase.SkuItem
import app.recycler.ItemSpacingDecoration
import app.ui.style.ButtonStyler
import app.ui.style.getScreenRect
import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.app.iap.billing.BillingViewModel
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.dynamicui.utils.SnapPositionHelper

/**
 * [IAPFragment] displays an In-App Purchasing screen.
 * Specifies to the user which IAP offers are available to them
 * and lets them purchase one of them.
 *
 * If there are no IAP items, or an error occurred while loading
 * them, [IAPFragment] informs the user that an error has occurred.
 *
 * If the selected IAP item is the current subscription, the
 * subscribe button is hidden and the subscription status is shown.
 */

@AndroidEntryPoint
class IAPFragment: IapFragmentBase(), SelectionCallback {

    @Inject lateinit var configRepository : ConfigRepository
    @Inject lateinit var analytics: OneAnalytics

    /**
     * Non-null only between onCreateView and onDestroyView; every later use goes through binding?.
     * so callbacks arriving without a view do nothing.
     */
    private var binding: IapFragmentBinding? = null
    /**
     * Created in onViewCreated and dropped in onDestroyView together with the binding.
     */
    private var adapter: PlanAdapter? = null
    private val billingViewModel: BillingViewModel by viewModels()
    /**
     * Reuses a dialog already registered under DIALOG_TAG in the child fragment manager, so a
     * recreated fragment updates that dialog instead of creating a second one.
     */
    private val dialogFragment by lazy {
        (childFragmentManager.findFragmentByTag(DIALOG_TAG) as? IAPDialogFragment)
            ?: IAPDialogFragment()
    }
    private val navArgs by navArgs<IAPFragmentArgs>()
    /**
     * Created only on non-TV devices; on TV it stays null, so the saved position is always 0.
     */
    private var selectionHelper: SnapPositionHelper? = null

    private val bindingContext: BindingContext by lazy { BindingContext() }

    /**
     * The listener is wired on attach, not where the dialog is built, so any IAPDialogFragment
     * added to the child manager gets a DialogListener, including the one reused by
     * dialogFragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is IAPDialogFragment) {
            val listener = DialogListener(childFragment)
            childFragment.setListener(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IapFragmentBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so both references are cleared to release the views and
        // the adapter that holds the RecyclerView.
        binding = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen-view event on every resume, not just the first display.
        analytics.track("screen.view", bindingContext)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the snapped item; on TV there is no selection helper, so 0 is written.
        outState.putInt(
            SELECTED_POSITION_KEY,
            selectionHelper?.getSnapPosition() ?: 0
        )
    }

    override fun onStart() {
        super.onStart()
        // On TV only, slides the activity's menu bar up by its own height and fades it out; onStop
        // reverses this.
        if (!context.isTelevision()) return
        activity?.run {
            findViewById<View>(R.id.menu_view)?.let { menuBar -> menuBar.animate().translationY(-menuBar.height.toFloat()).alpha(0f) }
        }
    }

    override fun onStop() {
        // On non-TV devices this returns early, but super.onStop is still called through the
        // return expression.
        if (!context.isTelevision()) return super.onStop()
        activity?.run {
            findViewById<View>(R.id.menu_view)?.let { menuBar -> menuBar.animate().translationY(0f).alpha(1f) }
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding ?: return

        Logger.debug(
            "IapFragment created() with args: entitlementTags = ${navArgs.entitlementTags?.joinToString(",")} ; itemId = ${navArgs.itemId}"
        )
        // Starts the load whose state changes arrive in the observer below; null tags are passed
        // through as a null list.
        billingViewModel.loadOffers(navArgs.entitlementTags?.toList())

        // The update title is used when the view model reports that an existing subscription is
        // being changed.
        val titleRaw = if (billingViewModel.isUpdatingSubscription()) {
            bindingContext.translate("iap.subscription.update.title")
        }
        else {
            bindingContext.translate("iap.selectPlanDialogue.title")
        }

        val subtitle = bindingContext.translate("iap.selectPlanDialogue.subtitle")

        binding.pageTitle?.text = titleRaw

        // A blank subtitle hides the view entirely instead of leaving an empty line.
        if (subtitle.isNotBlank()) {
            binding.pageSubtitle?.text = subtitle
            binding.pageSubtitle?.visibility = View.VISIBLE
        }
        else {
            binding.pageSubtitle?.visibility = View.GONE
        }

        // The navigation bar is nullable, so it exists only in some layout variants; it receives
        // the same title and subtitle.
        binding.iapNavigationBar?.let {
            it.attachToFragment(this)

            it.setTitles(titleRaw, subtitle, bindingContext)
        }

        val recyclerView = binding.recyclerView
        adapter = PlanAdapter(recyclerView)
        binding.loadingSpinner.applyColors(false)
        // The spinner is shown before the first state arrives and is hidden by showPackages or
        // showNoResult.
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.appLogo?.let { appLogoImageView ->
            with(ResourceLoader) {
                appLogoImageView.loadAppImage(ResourceLoader.AppImage.APP_LOGO)
            }
        }
        ButtonStyler.apply(binding.subscribeButton, ButtonComponent.Design.PRIMARY)
        binding.secondTextDescription.text = bindingContext.translate("iap.description")
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The second argument is true only on non-TV devices.
        recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                recyclerView.context,
                !recyclerView.context.isTelevision(),
                R.dimen.iap_recyclerview_item_horizontal_space,
                R.dimen.iap_recyclerview_item_max_width
            )
        )
        recyclerView.adapter = adapter

        // TV selection follows focus and clicks; touch devices select whichever item the snap
        // helper centres.
        if (context.isTelevision()) {
            adapter?.onItemFocusListener = createFocusChangeListener()
            adapter?.onItemClickListener = createItemClickListener()
        } else {
            selectionHelper = SnapPositionHelper()
            selectionHelper?.attachToRecyclerView(recyclerView)
            selectionHelper?.setOnSnapPositionChangeListener(this)
        }

        // Each state maps to one layout or dialog state; any state not listed falls through to the
        // empty state.
        billingViewModel.state.observe(viewLifecycleOwner) { state ->
            Logger.debug("billingViewModel.state.observe $state")
            when (state) {
                BillingViewModel.State.OFFERS_LOADING -> showLoadingState()
                // The saved position comes from this onViewCreated call's bundle, so after
                // recreation the previously snapped item is restored; with no bundle it is 0.
                BillingViewModel.State.OFFERS_LOADED -> showPackages(billingViewModel.packageList,
                        savedInstanceState?.getInt(SELECTED_POSITION_KEY) ?: 0)
                BillingViewModel.State.UNKNOWN_EXISTING_SUBSCRIPTION -> showNoResult(
                    bindingContext.translate("iap.unknownSubscription.title"),
                    bindingContext.translate("iap.unknownSubscription.message")
                )
                BillingViewModel.State.PURCHASING -> {
                    dialogFragment.setState(
                        IAPDialogFragment.State.LOADING,
                        billingViewModel.isUpdatingSubscription()
                    )
                    // The dialog is shown only if it is not already added, so repeated PURCHASING
                    // emissions do not stack dialogs.
                    if (!dialogFragment.isAdded) {
                        dialogFragment.show(childFragmentManager, DIALOG_TAG)
                    }
                }
                // Success and failure only update the dialog that PURCHASING already showed.
                BillingViewModel.State.PURCHASING_SUCCESS -> {
                    dialogFragment.setState(
                        IAPDialogFragment.State.SUCCESS,
                        billingViewModel.isUpdatingSubscription()
                    )
                }
                BillingViewModel.State.PURCHASING_FAILED -> {
                    dialogFragment.setState(
                        IAPDialogFragment.State.ERROR,
                        billingViewModel.isUpdatingSubscription(),
                        billingViewModel.getErrorReason()
                    )
                }
                else -> showEmptyState()
            }
        }

        billingViewModel.authStateLiveData.observe(viewLifecycleOwner) { authState ->
            if (authState != AuthState.LOGGED_IN) {
                Logger.info("AuthState updated: User is NOT logged in. Navigating to Login")
                // Leaves this screen first and then starts AuthenticationActivity with the "LOGIN"
                // argument.
                parentFragmentManager.popBackStack()
                AuthenticationActivity.start(requireContext(), "LOGIN")
            }
        }
    }

    /**
     * Called by the SnapPositionHelper when the centred item changes on touch devices.
     */
    override fun onSelected(position: Int) {
        updateButton(position)
    }

    /**
     * A click selects the item and then triggers the subscribe button, so one click starts the
     * purchase. For the current subscription, the button is GONE and only the text updates.
     */
    private fun createItemClickListener(): (position: Int, view: View) -> Unit {
        return { position: Int, view: View ->
            updateButton(position)

            binding?.subscribeButton?.let { button ->
                if (button.isVisible) {
                    button.performClick()
                }
            }
        }
    }

    /**
     * Losing focus hides the button with INVISIBLE, which keeps its layout space, until the next
     * focused card repositions it.
     */
    private fun createFocusChangeListener(): (position: Int, view: View, hasFocus: Boolean) -> Unit {
        return { position: Int, view: View, hasFocus: Boolean ->
            if (hasFocus) {
                updateButton(position)
                moveIndicator(view)
            }
            else {
                binding?.subscribeButton?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Places the subscribe button horizontally centred under the given card, with the card's left
     * edge clamped into the RecyclerView's padded area.
     */
    private fun moveIndicator(view: View) {
        binding?.let {
            val recyclerView = it.recyclerView
            val button = it.subscribeButton

            val context = button.context
            val rect = view.getScreenRect()

            // Keep button inside RecyclerView,
            // in case center view is close to the
            // beginning or end of the list.
            val x = max(
                recyclerView.paddingLeft,
                min(
                    recyclerView.width - recyclerView.paddingRight - view.measuredWidth,
                    rect.left
                )
            )

            // For example, with width 1000, paddings 50, card width 300 and rect.left 800, x =
            // max(50, min(650, 800)) = 650. A 200-wide button then gets 650 + 50 = 700, plus 8dp.
            if (context?.isTelevision() == true) {
                button.visibility = View.VISIBLE

                var offset = x + (view.measuredWidth - button.measuredWidth) / 2f

                offset += context.dpToPx(8)

                button.translationX = offset
            }
        }
    }

    /**
     * Positions count EmptyItem spacers too; a spacer or out-of-range position fails the SkuItem
     * cast, so the method logs and returns without touching the UI.
     */
    private fun updateButton(position: Int) {
        val skuDetails =
            (adapter?.getItem(position) as? SkuItem)?.oneSkuDetails ?: run {
                Logger.warn("Invalid position ($position) to update the button.")
                return
            }
        val subscribedItemSku = billingViewModel.getCurrentSubscriptionSku()
        val isSubscribed = subscribedItemSku == skuDetails.sku
        // Acknowledgement is read as a theme binding string and counts only when it equals "true".
        val isAcknowledged = ThemeBindings.evaluate("{{user.subscription.isAcknowledged}}") == "true"

        binding?.subscribeButton?.let {
            it.text =
                "${ThemeBindings.translate("iap.subscribe.button")} ${skuDetails.price}"
            it.visibility = if (isSubscribed) View.GONE else View.VISIBLE
            // The listener captures this item's details, so the button always buys the item
            // selected last.
            it.setOnClickListener {
                billingViewModel.purchase(activity as Activity, skuDetails)
            }
        }

        binding?.secondTextDescription?.let {
            // For the current subscription, the text names it through a "purchase.title" binding.
            // It uses the update message if acknowledged, otherwise the validation error message.
            it.text = if (isSubscribed) {
                val translationBinding =
                    BindingDictionaryFactory.createDictionary(
                        "purchase",
                        mapOf(
                            "title" to ThemeBindings.evaluate("{{user.subscription.name}}")
                        )
                    )
                val themeBindings = ThemeBindings.plusElement(translationBinding)

                themeBindings.translate(
                    if (isAcknowledged) {
                        "iap.subscription.update.message"
                    } else {
                        "iap.validationError.message"
                    }
                )
            } else {
                ThemeBindings.translate("iap.description")
            }
        }
    }

    /**
     * Hides everything but the spinner; the returned binding is not used by the state observer.
     */
    private fun showLoadingState(): IapFragmentBinding? {
        return binding?.let {
            it.loadingSpinner.visibility = View.VISIBLE
            it.subscribeButton.visibility = View.INVISIBLE
            it.secondTextDescription.visibility = View.GONE
            it.recyclerView.visibility = View.GONE
            it.scrollerView?.visibility = View.GONE
            it.noIapLayout.visibility = View.GONE
            it
        }
    }

    private fun showPackages(items: ArrayList<IapPlugin.PackageItem>, selectedPosition: Int) {
        // Skips the update if the fragment is no longer added or is being removed, since state can
        // arrive during teardown.
        binding?.takeIf { isAdded && !isRemoving && !isDetached }?.let {
            val listItems = ArrayList<ListItem>()
            val skuList = ArrayList<String>()
            val notEmpty = items.isNotEmpty()

            if (notEmpty) {
                var latestPlanId = items[0].plan.id

                // On TV an EmptyItem spacer is inserted wherever the plan id changes between
                // neighbours. For example, plans A, A, B give Sku, Sku, Empty, Sku.
                items.forEach { packageItem ->
                    if (latestPlanId != packageItem.plan.id && context.isTelevision()) {
                        listItems += EmptyItem()
                        latestPlanId = packageItem.plan.id
                    }
                    listItems += SkuItem(packageItem.skuDetails)
                    skuList.add(packageItem.skuDetails.sku)
                }
            }

            it.loadingSpinner.visibility = View.GONE
            // An empty offer list ends in the same empty-state layout as an unknown state.
            if (listItems.isEmpty().not()) {
                it.noIapLayout.visibility = View.GONE
                it.scrollerView?.visibility = View.VISIBLE
                it.secondTextDescription.visibility = View.VISIBLE
                it.recyclerView.visibility = View.VISIBLE

                adapter?.setItems(listItems)

                // Preselect the current subscription if it is in the list
                val subscribedItemSku = billingViewModel.getCurrentSubscriptionSku()
                val foundIndex = listItems.indexOfFirst { item: ListItem ->
                    if (item is SkuItem) {
                        item.oneSkuDetails.sku == subscribedItemSku
                    }
                    else {
                        false
                    }
                }
                // The current subscription's index takes priority over the saved or default
                // position.
                val scrollPosition = if (foundIndex != -1) { foundIndex } else { selectedPosition }

                // Post in order to wait for the recyclerView is completely updated with the given adapter
                it.recyclerView.post {
                    // The scroll waits for the post because the new items are not laid out yet.
                    this.scrollToSelected(it, scrollPosition, this)
                }
            } else {
                showEmptyState()
            }
        }
    }

    private fun showEmptyState() {
        // Non-empty entitlement tags mean a specific item was requested and is unavailable; null
        // or empty tags mean the generic empty state.
        val notFound = navArgs.entitlementTags?.isNotEmpty() ?: false
        val title: String
        val message: String

        if (notFound) {
            title = bindingContext.translate("iap.unavailableItem.title")
            message = bindingContext.translate("iap.unavailableItem.message")
        }
        else {
            title = bindingContext.translate("iap.emptyState.title")
            message = bindingContext.translate("iap.emptyState.message")
        }

        showNoResult(
            title,
            message
        )
    }

    /**
     * Hides the list, spinner and button and fills noIapLayout; it shares showPackages' guard
     * against a detached or removing fragment.
     */
    private fun showNoResult(title: String, description: String) {
        binding?.takeIf { isAdded && !isRemoving && !isDetached }?.run {
            loadingSpinner.visibility = View.GONE
            subscribeButton.visibility = View.INVISIBLE
            secondTextDescription.visibility = View.GONE
            recyclerView.visibility = View.GONE
            scrollerView?.visibility = View.GONE
            with(noIapLayout) {
                visibility = View.VISIBLE
                setTitle(title)
                setDescription(description)
                // The icon is looked up by resource name through the binding's context.
                setIconDrawable(context.getDrawableByName("generic_error"))
            }
        }
    }

    /**
     * Scrolls to the item and updates the button for it. Outside touch mode it requests focus,
     * which runs the TV focus listener; in touch mode it moves the indicator directly, which only
     * acts on TV.
     */
    private fun scrollToSelected(
        binding: IapFragmentBinding,
        position: Int,
        fragment: IAPFragment
    ) {
        binding.recyclerView.scrollToPosition(position)
        fragment.updateButton(position)

        // findViewByPosition returns the attached view for that adapter position. When no view is
        // laid out for it, focus and the indicator are left as they are.
        val view = binding.recyclerView.layoutManager?.findViewByPosition(position)

        if (view != null) {
            if (!binding.recyclerView.isInTouchMode) {
                view.requestFocus()
            } else {
                fragment.moveIndicator(view)
            }
        }
    }

    companion object {
        /**
         * Bundle key for the snapped item position written in onSaveInstanceState.
         */
        const val SELECTED_POSITION_KEY = "state-selected-position"
        /**
         * Tag used both to show the purchase dialog and to find it again in dialogFragment.
         */
        const val DIALOG_TAG = "IAPDialogFragment"
        fun newInstance() = IAPFragment()
    }
}
