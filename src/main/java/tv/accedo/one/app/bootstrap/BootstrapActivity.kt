/*
 * Hosts the app's boot sequence and, once booting succeeds, its main navigation shell. onCreate
 * inflates the layout and calls observeViewModels, which maps each BootstrapViewModel state to a
 * loading view, a blocking dialog, a consent, permission or personalisation prompt, or a call to
 * setupMain when a boot completes. setupMain builds the menu-driven navigation and starts auth,
 * style, cast, purchase-validation and download-error observers. Deeplinks from the launch intent
 * and from onNewIntent go through handleIntent, which waits until the nav controller observer has
 * created navigationListener. Dialogs shown with FORCE_UPDATE_TAG or EXIT_APP_TAG get listeners
 * from onAttachFragment that close the activity when they are dismissed.
 */
package tv.accedo.one.app.bootstrap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.bootstrap.di.BootstrapActivityBase
import app.extensions.colorFromString
import app.extensions.getDeviceType
import app.extensions.dpToPx
import app.extensions.getMenuListForFormFactor
import app.extensions.primary
import app.extensions.getValueByKeyPath
import app.extensions.hasMenusForFormFactor
import app.extensions.isTelevision
import app.extensions.isNetworkConnected
import app.extensions.popAllBackStack
import app.extensions.resolveColor
import app.extensions.startAnyActivity
import app.extensions.findMenuItem
import app.extensions.findMenuItemByDestination
import app.di.repository.ComponentViewFactory
import app.cast.CastViewModelProvider
import app.ui.binding.BootstrapActivityBinding
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import app.datastore.PreferencesDataStore
import app.datastore.UserDataStore
import app.dalveno.OneDialogFragment
import app.ui.util.ActivityUtils
import app.ui.util.showErrorForActivity
import app.ui.util.showMessageForActivity
import app.ui.util.showPersonalisationDialog
import app.ui.util.applyWindowBarColors
import app.remote.api.ServiceResult
import app.update.UpdateIntentFactory
import bindings.bindingDictionaryOf
import com.bloomberg.btva.R
import deeplink.DeeplinkResolver
import logging.Logger
import navigation.ActionNavigator
import navigation.TvMenuController
import javax.inject.Inject
import javax.inject.Provider
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import tv.accedo.one.app.bootstrap.BootstrapViewModel.State
import tv.accedo.one.app.cast.CastMenu
import tv.accedo.one.app.cast.CastViewModel
import tv.accedo.one.app.cast.ExpandedControlsActivity
import tv.accedo.one.app.dialogs.OneLegalDialogFragment
import tv.accedo.one.app.iap.IAPValidationService
import tv.accedo.one.app.iap.IAPValidationServiceBroadcastReceiver
import tv.accedo.one.app.navigation.views.OneNavigationView
import tv.accedo.one.app.navigation.views.OneNavigationViewManager
import tv.accedo.one.app.navigation.views.OneTopNavigationView
import tv.accedo.one.app.personalisation.PersonalisationDialogFragment
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ResourceBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionNavigate
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.components.NavBar
import tv.accedo.one.core.model.config.Style
import tv.accedo.one.core.plugins.interfaces.DownloadManager
import ui.mask.MaskInstaller

@AndroidEntryPoint
class BootstrapActivity : BootstrapActivityBase(), CastViewModelProvider,
    ComponentViewFactory.ActionListener {

    /**
     * Stays null until the nav controller observer in setupMain builds it; handleIntent polls this
     * field before it resolves any deeplink.
     */
    private var navigationListener: ActionNavigator? = null
    /**
     * Assigned only on television devices, in setupMain; onBackPressed checks it for null.
     */
    private var tvMenuController: TvMenuController? = null
    /**
     * Inflated lazily on first access, so onCreate can touch the spinner before setContentView
     * attaches the root.
     */
    private val binding: BootstrapActivityBinding by lazy { BootstrapActivityBinding.inflate(layoutInflater) }
    /**
     * -1 means no saved selection; onCreate restores it from saved state, and setupMain uses it as
     * the initial menu item.
     */
    private var selectedMenuItemId = -1

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    lateinit var preferencesDataStore: PreferencesDataStore

    @Inject
    lateinit var deeplinkResolver: DeeplinkResolver

    @Inject
    lateinit var oneNavigationViewManager: OneNavigationViewManager

    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    @Inject
    lateinit var downloadManagerProvider: Provider<DownloadManager?>

    @Inject
    lateinit var epgRepositoryProvider: Provider<EpgRepository>

    // region Cast
    override val castViewModel: CastViewModel by viewModels()

    // endregion
    // Sets up the main UI once booting has completed.
    private fun setupMain() {
        // Runs once booting completes, replacing whatever background the splash state used.
        binding.navHostContainer.setBackgroundColor(resolveColor(R.color.pageBackground))

        // Must be set before setupNavigation, which applies this style to the navigation view.
        style = configRepository.getConfig().menus.style
        // When the menu config has no menus for this device type, no navigation is built and a
        // generic error message is shown.
        if (configRepository.getMenu().hasMenusForFormFactor(application.getDeviceType())) {
            setupNavigation(selectedMenuItemId)

            // Observe global binding changes and update the navigation view's style
            ResourceBindings.liveData().observe(this@BootstrapActivity) { context ->
                val key = "menus.style"
                val path = if (key.contains("{{")) context.resolve(key) else key
                val newStyle = context.values.getValueByKeyPath(path.split(".")) as? Style

                if (newStyle != null && newStyle != style) {
                    style = newStyle
                    binding.navigationView().applyStyle(style)
                }
            }
        } else {
            showMessageForActivity("error.generic.title", "error.generic.message")
        }

        // Seeds the cached auth state so the first value from the flow (the current state) is
        // ignored and does not rebuild the navigation.
        authState = userDataStore.getAuthState()
        userDataStore.authStateFlow.asLiveData().observe(this) { newAuthState ->
            if (authState != newAuthState) {
                authState = newAuthState
                // This local shadows the field. For example, on logout with primary items whose
                // first id is "home", the result is "home".colorFromString(); with no primary
                // items, or on any other auth change, the navigation view's current selection is
                // kept.
                val selectedMenuItemId = if (newAuthState == AuthState.LOGGED_OUT) {
                    // if we were logged in and now logged out, highlight the first menu item
                    configRepository.getMenu()
                        .getMenuListForFormFactor(getDeviceType())
                        .primary?.items?.firstOrNull()?.id?.let { it.colorFromString() }
                } else {
                    null
                } ?: binding.navigationView().getSelectedItemId()
                // Rebuilds the navigation so menu items that depend on auth state are refreshed.
                setupNavigation(selectedMenuItemId)
            }
        }

        // Fires each time the manager publishes a nav host fragment; a new navigator is built for
        // it, and only then can pending deeplinks go ahead.
        oneNavigationViewManager.navController.observe(this) { fragment ->
            navigationListener = navigationListenerFactory.create(this, fragment)
            // apply the intent once the NavHost is ready
            handleIntent(intent)
            // if Bootstrap overlay is visible, hide the Bootstrap and leave the NavHost in charge
            if (binding.root.alpha > 0) {
                // The banner stays up while the destination is pageFragment.
                if (fragment.currentDestination?.id != R.id.pageFragment)
                    ActivityUtils.hideBanner(this, 0L)
            }
            // Off pageFragment, the "menus" and "navBar" binding dictionaries are reset to the
            // configured styles, which the observer above then applies to the navigation view.
            if (fragment.currentDestination?.id != R.id.pageFragment) {
                ResourceBindings.addDictionary(
                    bindingDictionaryOf(
                        "menus",
                        mapOf("style" to configRepository.getConfig().menus.style)
                    )
                )

                ResourceBindings.addDictionary(
                    bindingDictionaryOf(
                        "navBar",
                        mapOf(
                            "style" to NavBar.NavBarStyle(
                                configRepository.getConfig().navigationBar.style.background
                            )
                        )
                    )
                )
            }
        }

        // The no-internet banner is turned off while the downloads tab is selected and turned on
        // for any other tab or for no selection.
        oneNavigationViewManager.selectedItemId.observe(this) {
            binding.noInternetBannerView.isEnabled = it == null || it != R.id.downloadsFragment
        }

        // On TV the menu controller is given the TV menu from the S3 config and the navigation
        // view, which is passed as null when it is not a OneTopNavigationView.
        if (isTelevision()) {
            tvMenuController = TvMenuController(
                this,
                configRepository.getS3Config().menu.tv
            )
            tvMenuController?.attachNavigationView(binding.navigationView() as? OneTopNavigationView)
        }

        // Purchase validation starts once boot completes, with the user's current subscription
        // flag.
        IAPValidationServiceBroadcastReceiver(this, userDataStore.getUserState().hasSubscriptions)
        IAPValidationService.start(this)

        // region Cast
        if (castViewModel.isCastAvailable()) {
            // The cast setup runs only when casting is available; without it no cast observer or
            // cast menu is registered.
            castViewModel.initialize(this)

            castViewModel.castResult.observe(this) {

                // An error is shown through the shared error dialog and hides the spinner; no
                // progress state is handled for it.
                if (it is CastViewModel.CastResult.Error) {
                    showErrorForActivity(
                        configRepository,
                        ServiceResult.Error<Any>(reason = it.error)
                    )

                    binding.loadingSpinner?.visibility = View.GONE
                    return@observe
                }

                // Only Progress results go on to the state switch below.
                if (it !is CastViewModel.CastResult.Progress) return@observe

                // Fetching and loading show the spinner, a fetched descriptor hides it, and a
                // loaded remote media hides it and opens the expanded controls; other states are
                // ignored.
                when (it.state) {
                    CastViewModel.CastResult.State.SHOW_INTRODUCTORY_OVERLAY -> castMenu.maybeShowCastOverlay()
                    CastViewModel.CastResult.State.PLAYBACK_DESCRIPTOR_FETCHING,
                    CastViewModel.CastResult.State.REMOTE_MEDIA_LOADING -> binding.loadingSpinner?.visibility =
                        View.VISIBLE

                    CastViewModel.CastResult.State.PLAYBACK_DESCRIPTOR_FETCHED -> binding.loadingSpinner?.visibility =
                        View.GONE

                    CastViewModel.CastResult.State.REMOTE_MEDIA_LOADED -> {

                        binding.loadingSpinner?.visibility = View.GONE

                        startActivity(Intent(this, ExpandedControlsActivity::class.java))
                    }

                    else -> {}
                }
            }

            // Registered after the castResult observer, inside the availability check.
            castMenu.register()
        }
        // endregion

        if (selectedMenuItemId == -1 && !isNetworkConnected() && bootstrapViewModel.isReady()) {
            // A fresh start (no restored selection) that is offline after boot opens the downloads
            // section.
            onAction(OneActionNavigateInternal.instance("DOWNLOADS"))
        }

        // The provider may supply no download manager, in which case no download errors are
        // observed.
        downloadManagerProvider.get()?.latestErrorEvent?.observe(this) { latest ->
            latest?.let {
                // Errors already marked dismissed are not shown again when the LiveData redelivers
                // them.
                if (latest.isDismissed) {
                    return@observe
                }

                // Launched in lifecycleScope, so showing the error is cancelled if the activity is
                // destroyed first.
                lifecycleScope.launch { this@BootstrapActivity.showDownloadError(latest, this@BootstrapActivity) }
            }
        }

    }

    /**
     * Casts the layout's menuView; a layout whose menuView is not a OneNavigationView throws
     * ClassCastException here.
     */
    private fun BootstrapActivityBinding.navigationView(): OneNavigationView {
        return menuView as OneNavigationView
    }

    /**
     * Applies the current style field and then hands the view, fragment manager, host container
     * and navigation graph to the manager; -1 means no item is preselected.
     */
    private fun setupNavigation(selectedItemId: Int = -1) {
        binding.navigationView().applyStyle(style)
        oneNavigationViewManager.setup(
            binding.navigationView(),
            supportFragmentManager,
            R.id.nav_host_container,
            R.xml.navigation,
            selectedItemId
        )
    }

    /**
     * Runs in lifecycleScope, so a deeplink still waiting for the navigator is dropped if the
     * activity is destroyed.
     */
    private fun handleIntent(intent: Intent?): Job = lifecycleScope.launch {
        waitForNavigationListenerAvailability()
        deeplinkResolver.handleIntent(intent) { action -> onAction(action) }
    }

    /**
     * Called once from onCreate; each observer is tied to this activity's lifecycle.
     */
    private fun observeViewModels() {

        // region BootstrapViewModel
        bootstrapViewModel.s3Config.observe(this@BootstrapActivity) {

            // Reapplied whenever a new S3 config arrives, together with the orientation that
            // config requests.
            window.applyWindowBarColors()
            ActivityUtils.setOrientation(this, it.general.screenOrientation)

            binding.loadingSpinner?.setAnimating(true)

            // Before boot is ready the banner is raised to 200dp and shown as a full overlay; once
            // ready it drops to 50dp and no overlay is shown.
            binding.noInternetBannerView.run {
                val isReady = bootstrapViewModel.isReady()

                elevation = dpToPx(
                    if (isReady) 50 else 200
                ).toFloat()

                this.shouldShowOverlay = !isReady
            }
        }

        // Drives the splash progress bar while the view model reports download progress.
        bootstrapViewModel.downloadProgress.observe(this) { progress ->
            binding.splashView.progressBar.progress = progress
        }

        // The app closes when any dialog tagged EXIT_APP_TAG is dismissed; FORCE_UPDATE_TAG
        // dialogs open the update intent first, as wired in onAttachFragment.
        bootstrapViewModel.state.observe(this) {
            when (it) {
                State.LOADING -> {
                    // A boot retried after its error: that error's dialog goes without closing the app.
                    (supportFragmentManager.findFragmentByTag(EXIT_APP_TAG) as? OneDialogFragment)?.apply { dismissListener = null }?.dismiss()
                    ActivityUtils.showLoading(this)
                }

                // Falls back to an empty error when the view model has no error resource.
                State.CONFIG_FETCH_ERROR,
                State.GEO_BLOCKED -> showErrorForActivity(
                    configRepository,
                    bootstrapViewModel.errorResource ?: ServiceResult.Error<Any>(),
                    tag = EXIT_APP_TAG
                )

                State.DEVICE_ROOTED_ERROR -> showMessageForActivity(
                    titleKey = "app.integrity.title",
                    messageKey = "app.integrity.message",
                    buttonKey = "button.dismiss",
                    tag = EXIT_APP_TAG
                )

                State.UPDATE_REQUIRED_ERROR -> showMessageForActivity(
                    titleKey = "app.update.title",
                    messageKey = "app.update.message",
                    buttonKey = "app.update.button",
                    iconName = "update_required",
                    tag = FORCE_UPDATE_TAG
                )

                State.MAINTENANCE_MODE_ERROR -> showMessageForActivity(
                    titleKey = "app.maintenance.title",
                    messageKey = configRepository.getS3Config().app.keyStatusMessage,
                    iconName = "maintenance",
                    tag = EXIT_APP_TAG
                )

                State.APPSTORE_LICENSE_EXPIRED_ERROR -> showMessageForActivity(
                    titleKey = "app.license.verification.error.title",
                    messageKey = "app.license.verification.invalid.message",
                    buttonKey = "app.update.button",
                    iconName = "update_required",
                    tag = FORCE_UPDATE_TAG
                )

                State.APPSTORE_LICENSE_VALIDATION_ERROR -> showMessageForActivity(
                    titleKey = "app.license.verification.error.title",
                    messageKey = "app.license.verification.error.message",
                    buttonKey = "button.dismiss",
                    tag = EXIT_APP_TAG
                )

                // Agreeing reports back to the view model and cancelling closes the activity; see
                // onAttachFragment.
                State.TERMS_NOT_ACCEPTED -> OneLegalDialogFragment.newInstance("CONFIRM").show(
                    supportFragmentManager,
                    null
                )

                State.CONSENT_REQUIRED -> {
                    lifecycleScope.launch { bootstrapViewModel.launchConsentRequired(this@BootstrapActivity) }
                }

                // The grant result returns through permissionLauncher to
                // onNotificationPermissionResult.
                State.NOTIFICATION_PERMISSION_RECOMMENDED -> permissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS
                )

                State.PREFERENCES_PROMPT -> showPersonalisationDialog(
                    PersonalisationDialogFragment.UiMode.SEQUENCE
                )

                // A warm boot hides the banner immediately before building the main UI; a cold
                // boot goes straight to setupMain.
                State.WARM_BOOT_COMPLETED -> {
                    ActivityUtils.hideBanner(this, 0L)
                    setupMain()
                }

                State.COLD_BOOT_COMPLETED -> setupMain()

                else -> Unit
            }
        }
        // endregion

    }

    /**
     * Entry point for every action, whether from deeplinks or from component views.
     */
    override fun onAction(oneAction: OneAction, bindingContext: BindingContext) {
        val foundItem = configRepository.getMenu().findMenuItem(this) { menuItem ->
            menuItem.action == oneAction
        }
        // An action that matches a configured menu item is handled by selecting that item in the
        // navigation view, so the navigator is not called. Its stack goes back to its start
        // destination, so a page shown there before (a deeplink's) does not stay on top.
        if (foundItem != null) {
            binding.navigationView().setSelectedItemId(foundItem.id.colorFromString())
            oneNavigationViewManager.findNavHostFragment(foundItem, supportFragmentManager)?.navController?.let { nav ->
                nav.popBackStack(nav.graph.startDestinationId, false)
            }
        }
        else {
            // Only navigate actions are resolved to a target destination; other actions leave it
            // null.
            val targetDestination = (oneAction as? OneActionNavigate)?.let { navigate ->
                with(ActionNavigator) { navigate.resolveTarget(
                    this@BootstrapActivity,
                    configRepository,
                    epgRepositoryProvider.get()
                ) }
            }
            // A resolved target is opened under the "MORE" menu item when one exists: that tab is
            // selected and its stack cleared first.
            val moreItem = configRepository.getMenu().findMenuItemByDestination(this, "MORE")
            if (targetDestination != null && moreItem != null) {
                binding.navigationView().setSelectedItemId(moreItem.id.colorFromString())
                val navHost = oneNavigationViewManager.findNavHostFragment(moreItem, supportFragmentManager)
                val firstFragment = navHost?.childFragmentManager?.fragments?.firstOrNull()
                navHost?.navController?.let { nav ->
                    nav.popBackStack(nav.graph.startDestinationId, false)
                }
                // The first child fragment's own back stack is cleared too and the pops run at
                // once, so they finish before the navigator acts below.
                firstFragment?.childFragmentManager?.popAllBackStack()?.executePendingTransactions()
            }

            // Called for any unmatched action, even when no MORE item or target exists, and a
            // no-op while the navigator is still null.
            navigationListener?.onAction(oneAction, bindingContext)
        }
    }

    /**
     * Errors from component views go to the shared error dialog.
     */
    override fun onEvent(errorResource: ServiceResult.Error<*>) {
        showErrorForActivity(configRepository, errorResource)
    }

    /**
     * Wires callbacks by dialog type and tag as each fragment attaches, so dialogs recreated after
     * a configuration change get them again.
     */
    override fun onAttachFragment(fragment: Fragment) {
        when (fragment) {
            is OneDialogFragment -> {
                fragment.tag?.let { tag ->
                    when (tag) {
                        // Dismissing a force-update dialog opens the update intent and closes the
                        // activity.
                        FORCE_UPDATE_TAG -> fragment.dismissListener = {
                            startAnyActivity(
                                UpdateIntentFactory.createUpdateIntent(fragment.requireContext())
                            )
                            finish()
                        }

                        // Dismissing an exit dialog closes the activity.
                        EXIT_APP_TAG -> fragment.dismissListener = {
                            Logger.info("Forced application exit.")
                            finish()
                        }

                        else -> Unit
                    }
                }
            }

            is OneLegalDialogFragment -> {
                fragment.agreeCallback = { bootstrapViewModel.onTermsAgreed() }
                fragment.cancelCallback = { finish() }
            }

            is PersonalisationDialogFragment -> {
                // Dismissing personalisation lets the view model move on from the
                // PREFERENCES_PROMPT state.
                fragment.setDismissListener { bootstrapViewModel.onPersonalisationDismissed() }
            }
        }
    }

    // Deeplinks are only handled once the navigation listener is available
    private suspend fun waitForNavigationListenerAvailability(maxWaitingTimeMillis: Long = Long.MAX_VALUE) {
        // With the default Long.MAX_VALUE there is in effect no timeout; the loop checks every 10
        // ms until the listener is set or the coroutine is cancelled.
        withTimeoutOrNull(maxWaitingTimeMillis) { // wait until navController is ready
            while (navigationListener == null) {
                delay(10)
            }
        }
    }

    override fun onBackPressed() {
        // Before boot is ready and with no network, back closes the activity straight away.
        if (!bootstrapViewModel.isReady() && !isNetworkConnected()) {
            finish()
            return
        }

        if (tvMenuController != null && tvMenuController?.isShowing() == false) {
            tvMenuController?.dismiss()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MaskInstaller.install(this)
        // MaskInstaller.install runs ahead of super.onCreate, so it comes before any base-class
        // creation work.
        super.onCreate(savedInstanceState)

        // With no saved state, or no saved key, the selection is -1.
        selectedMenuItemId =
            savedInstanceState?.getInt(SELECTED_MENU_ITEM_KEY, -1) ?: -1

        // The bar colours are applied now and again whenever a new S3 config arrives.
        window.applyWindowBarColors()
        binding.loadingSpinner?.setAnimating(true)
        setContentView(binding.root)
        // Closing the splash gives the cast overlay a chance to appear.
        binding.splashView.onDismiss = { castMenu.maybeShowCastOverlay() }

        // The observers are registered last, after the content view is set.
        observeViewModels()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent waits for the navigator just as the launch intent does.
        handleIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val id = binding.navigationView().getSelectedItemId()
        // A selected id of 0 is stored as -1, so a restore treats it as no selection; for example
        // 0 is saved as -1 and 5 is saved as 5.
        outState.putInt(SELECTED_MENU_ITEM_KEY, id.takeIf { it != 0 } ?: -1)
    }

    /**
     * Last auth state seen by setupMain; changes are compared against it to decide on rebuilding
     * the navigation.
     */
    private var authState: AuthState? = null

    // region Cast
    private val castMenu: CastMenu by lazy { CastMenu(this, castViewModel) }
    // endregion

    private val bootstrapViewModel: BootstrapViewModel by viewModels()


    /**
     * Current navigation style; replaced from the config in setupMain and by binding updates.
     */
    private var style = Style()

    companion object {
        // Tags that onAttachFragment checks to decide what dismissing a dialog does.
        const val FORCE_UPDATE_TAG = "TAG_FORCE_UPDATE"
        const val EXIT_APP_TAG = "TAG_EXIT_APP"

        // Bundle key for the selected menu item id, written in onSaveInstanceState and read in
        // onCreate.
        const val SELECTED_MENU_ITEM_KEY = "state_selected_menuitem"
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            bootstrapViewModel.onNotificationPermissionResult(isGranted)
        }
}
