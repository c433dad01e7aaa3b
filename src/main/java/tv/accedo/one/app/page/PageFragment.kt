/*
 * Shows one page built from a page component fetched by PageViewModel for the page id and optional
 * item, search parameters and content item read from the fragment arguments. Once the view exists,
 * the fragment asks for the page and observes app readiness, page results and theme updates. A
 * successful result builds the binding context, styles the menu or nav bar, pads the page and
 * hands the response to the page view, then restores scroll and focus. Errors show the no-result
 * view or the shared error handler. Releasing the binding and pageComponent on detach or under
 * memory pressure keeps the scroll offset, and the next readiness signal reloads the page.
 */
package tv.accedo.one.app.page

import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.FocusFinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.page.HiltFragmentBase
import app.page.PageFragmentArgs
import databinding.condition.BindingDictionaryFactory
import dynamicui.components.OneButtonView
import com.bloomberg.btva.R
import app.playback2.ConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.findMenuItemByDestination
import app.extensions.getDeviceType
import app.extensions.getDrawableByName
import app.extensions.hasEnabledTveAccount
import app.extensions.isAccessibilityEnabled
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.setPaddingTop
import app.di.repository.ComponentViewFactory
import focus.FocusHolderView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.binding.PageFragmentBinding
import logging.Logger
import navigation.ActionNavigator
import app.remote.api.ServiceResult
import tv.accedo.one.app.OneApplication
import tv.accedo.one.app.customview.OneNavigationBar
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.ResourceBindings
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.components.NavBar
import tv.accedo.one.core.model.components.complex.PageComponent
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.model.components.template.PageTemplate
import tv.accedo.one.core.model.components.template.toBindable
import tv.accedo.one.core.model.config.Style
import tv.accedo.one.core.model.config.TvMenu
import tv.accedo.one.core.model.content.ContentItem
import app.ui.util.ActivityUtils
import app.ui.util.showErrorForFragment
import tv.accedo.one.core.network.NetworkErrorCodes

/**
 * Hilt-injected page screen that also listens for memory trim callbacks from its activity,
 * registered in onAttach and removed in onDetach.
 */
@AndroidEntryPoint
class PageFragment : HiltFragmentBase(), ComponentCallbacks2 {

    @Inject
    lateinit var configRepository: ConfigRepository
    @Inject
    lateinit var analytics: OneAnalytics
    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory
    @Inject
    lateinit var viewFactory: ComponentViewFactory

    /**
     * Built on first use, so it needs an attached context and a nav controller at that moment; it
     * is the fallback action listener whenever the activity is not a
     * ComponentViewFactory.ActionListener.
     */
    private val navigator by lazy { navigationListenerFactory.create(requireContext(), findNavController()) }
    /**
     * Page currently shown; null means nothing is applied yet or the view was released, which
     * makes the readiness observer reload and lets the next success be applied as a new page.
     */
    private var pageComponent: PageComponent? = null
    /**
     * Saved by saveScrollAndRelease and reapplied after setPage, so a rebuilt page reopens at the
     * same vertical offset.
     */
    private var scrollPosition = 0
    /**
     * Nullable so it can be dropped on release; every result or theme callback checks it before
     * touching views.
     */
    private var binding: PageFragmentBinding? = null

    private val viewModel by viewModels<PageViewModel>()

    /**
     * Parsed once from the arguments; pageId is required and the !! throws if it or the arguments
     * are missing, while the other fields may be null.
     */
    private val pageParams by lazy {
        // A missing or wrongly typed contentItem argument fails the cast and is turned into null
        // rather than a crash.
        val contentItem: ContentItem? = try {
            @Suppress("UNCHECKED_CAST")
            val rawItem = arguments?.get("contentItem") as HashMap<String, Any>
            ContentItem(rawItem)
        } catch (e: Exception) {
            null
        }
        PageFragmentArgs(
            arguments?.getString("pageId")!!,
            arguments?.getString("itemId"),
            arguments?.getString("itemType"),
            try {
                // Any failure reading the parcelable is likewise swallowed as a null search
                // parameter.
                arguments?.getParcelable<ItemSearchParams>("itemSearchParams")
            } catch (e: Exception) {
                null
            },
            contentItem
        )

    }
    /**
     * Context that resolves template expressions such as {{item.title}}; replaced on each new page
     * and extended by theme updates.
     */
    private var bindingContext = BindingDictionaryFactory.createBindingContext()

    /**
     * Each part takes the template value evaluated against the binding context and falls back to
     * the app menu style when absent or blank; e.g. a background evaluating to "" yields
     * appStyle.background.
     */
    private fun buildStyle(pageTemplate: PageTemplate?): Style {
        val appStyle = configRepository.getConfig().menus.style
        return Style(
            pageTemplate?.getMenuStyleBackground()
                ?.let { bindingContext.evaluate(it) }
                ?.takeIf { it.isNotBlank() }
                ?: appStyle.background,
            pageTemplate?.getMenuStyleFocus()
                ?.let { bindingContext.evaluate(it) }
                ?.takeIf { it.isNotBlank() }
                ?: appStyle.focus,
        )
    }

    /**
     * Same fallback rule as buildStyle; the center type defaults to TEXT and a missing or blank
     * center value becomes an empty string.
     */
    private fun buildNavBarStyle(pageTemplate: PageTemplate?): NavBar.NavBarStyle {
        val appStyle = configRepository.getConfig().navigationBar.style
        return NavBar.NavBarStyle(
            pageTemplate?.getNavBarStyleBackground()
                ?.let { bindingContext.evaluate(it) }
                ?.takeIf { it.isNotBlank() }
                ?: appStyle.background,
            NavBar.NavBarStyle.Item(
                pageTemplate?.getNavBarStyleCenterType() ?: "TEXT",
                pageTemplate?.getNavBarStyleCenterValue()
                    ?.let { bindingContext.evaluate(it) }
                    ?.takeIf { it.isNotBlank() }
                    ?: ""
            )
        )
    }

    /**
     * Picks the template for this device type; null when detached, before any page component, or
     * when no template matches.
     */
    private fun findTemplate(): PageTemplate? =
        context?.let { context ->
            pageComponent?.pageTemplates?.template
                ?.get(context.getDeviceType())
        }

    /**
     * True only when the template property topContainerShouldNotOverlap prints as "true"; a
     * missing template or property gives false. Used to decide padding for GRADIENT bars.
     */
    private fun isTopContainerOverlapping(): Boolean =
        findTemplate()?.properties?.get("topContainerShouldNotOverlap")?.toString() == "true"

    /**
     * A reload resets the screen to the spinner, empties the page view and clears pageComponent so
     * the coming result is applied as a fresh page; the flag is passed on to the view model.
     */
    private fun loadContent(reloadComponent: Boolean) {
        if (reloadComponent) {
            binding?.noResultView?.visibility = GONE
            binding?.loadingSpinner?.visibility = VISIBLE
            binding?.pageView?.removeAllViews()
            pageComponent = null
        }
        viewModel.requestPage(
            pageParams,
            reloadComponent
        )
    }

    private fun observeData(savedInstanceState: Bundle?) {
        // Once the app is ready, a page not yet shown is loaded, while a page already shown only
        // re-applies the theme bindings.
        OneApplication.isReadyLiveData.observe(viewLifecycleOwner) { isReady ->
            if (isReady) {
                if (pageComponent == null) {
                    loadContent(true)
                } else {
                    binding?.pageView?.onChanged(ThemeBindings)
                }
            }
        }
        viewModel.pageLiveData.observe(viewLifecycleOwner) { result ->
            val viewBinding = binding ?: return@observe
            viewBinding.loadingSpinner.visibility = GONE
            viewBinding.swipeRefreshLayout?.isRefreshing = false
            when (result) {
                is ServiceResult.Success -> {
                    val response: PageResponse = result.data.first
                    val contentItem: ContentItem? = result.data.second
                    val upNext: ContentItem? = result.data.third

                    // A result for the component already shown is not re-applied; on TV it only
                    // refreshes the menus style.
                    if (pageComponent?.id != response.pageComponent.id) {
                        pageComponent = response.pageComponent
                        // Rebuilt from ThemeBindings rather than extended, so values from the
                        // previous page are not carried over; upNext is added only when present.
                        bindingContext = ThemeBindings
                            // Prefer the content item passed in the arguments, else the fetched one
                            .plusElement(pageParams.contentItem ?: contentItem)
                            .plusElement(findTemplate().toBindable())
                            .plusElement(BindingDictionaryFactory.createDictionary("itemSearchParams", pageParams.itemSearchParams))
                            .plusElement(BindingDictionaryFactory.createDictionary("page", mapOf("componentId" to pageComponent?.id)))
                            .run {
                                upNext?.let {
                                    plusElement(BindingDictionaryFactory.createDictionary("upNext", it.dictionary))
                                } ?: this
                            }

                        // Example: a fetched item titled "News" sets screen type details with that
                        // title; with no item title, a template titled "Home" gives type browse
                        // and title Home, and no template gives an empty title.
                        val itemTitle = contentItem?.title ?: bindingContext.evaluate("{{item.title}}")
                        val screen = findTemplate()?.getTitle()
                            ?: ""

                        bindingContext = bindingContext.plusElement(
                            BindingDictionaryFactory.createDictionary(
                                "screen",
                                if (itemTitle.isNotEmpty()) mapOf(
                                    "type" to "details",
                                    "title" to itemTitle
                                ) else mapOf(
                                    "type" to "browse",
                                    "title" to screen
                                )
                            )
                        )
                        applyPageResponse(response)
                        // The page is in: the splash the start left up over the first page goes.
                        activity?.let { safeActivity -> ActivityUtils.hideLoading(safeActivity) }
                    } else if (context.isTelevision()) {
                        // Same page component: only refresh the menu style
                        ResourceBindings.addValues(
                            BindingDictionaryFactory.createDictionary(
                                "menus",
                                mapOf("style" to buildStyle(findTemplate()))
                            )
                        )
                    }

                    // Runs on every success, including repeats for the same component, restoring
                    // saved view state into the current view tree.
                    savedInstanceState?.getSparseParcelableArray<Parcelable>(
                        "android:view_state"
                    )?.let {
                        view?.restoreHierarchyState(it)
                    }

                    // Tracked on each successful result with the full binding context, repeats
                    // included.
                    analytics.track("screen.view", bindingContext)
                }
                is ServiceResult.Error -> {
                    // The loading splash is hidden on errors too, so a failed first page does not
                    // stay behind it.
                    activity?.let { safeActivity -> ActivityUtils.hideLoading(safeActivity) }

                    when (result.code) {
                        NetworkErrorCodes.NO_CONNECTION -> {
                            // Offline: the message offers a button that navigates to DOWNLOADS
                            // through the activity listener or the navigator.
                            viewBinding.noResultView.apply {
                                setTitle(bindingContext.translate("error.networkConnection.title"))
                                setDescription(bindingContext.translate("error.networkConnection.message"))
                                setIconDrawable(null)
                                setButtonAction(bindingContext.translate("button.goToDownloads")) {
                                    (activity as? ComponentViewFactory.ActionListener ?: navigator).onAction(
                                        OneActionNavigateInternal.instance("DOWNLOADS")
                                    )
                                }
                                visibility = VISIBLE
                            }
                        }
                        NetworkErrorCodes.NOT_FOUND -> {
                            // Missing page: shows an icon and message; no button is set here.
                            viewBinding.noResultView.apply {
                                setTitle(bindingContext.translate("error.missingPage.title"))
                                setDescription(bindingContext.translate("error.missingPage.message"))
                                setIconDrawable(context.getDrawableByName("configuration_error"))
                                visibility = VISIBLE
                            }
                        }
                        else -> showErrorForFragment(configRepository, result)
                    }
                }
            }
        }
        // Theme changes are merged into the context and restyle the nav bar; after release the
        // binding is null and only the context is updated.
        ThemeBindings.bindingLiveData().observe(viewLifecycleOwner) {
            bindingContext = bindingContext.plus(it)
            binding?.navigationBar?.applyNavigationBar()
        }

        // Runs when observing starts, normally before any result; with no item in the context it
        // logs a page deeplink if the page id is a menu destination.
        if (bindingContext.evaluate("{{item}}").isEmpty()) {
            if (configRepository.getMenu().findMenuItemByDestination(
                    requireContext(),
                    pageParams.pageId
                ) != null
            ) {
                Logger.info("DEEPLINK: ${context?.getString(R.string.deeplink_appscheme)}:/page/${pageParams.pageId}")
            }
        }
    }

    private fun applyPageResponse(response: PageResponse) {
        binding?.navigationBar?.apply {
            applyNavigationBar()
            (activity as? AppCompatActivity)?.let { appCompatActivity ->
                appCompatActivity.setSupportActionBar(toolbar)
                appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
            }
        }
        val navBarStyle = buildNavBarStyle(findTemplate())
        binding?.swipeRefreshLayout?.setProgressViewOffset(
            false, 0,
            resources.getDimensionPixelSize(R.dimen.pull_to_refresh_offset_with_logo)
        )

        if (context.isTelevision()) {
            val tvMenu = configRepository.getS3Config().menu.tv
            // An empty parent back stack counts as the root page; the TV menu shows there or
            // whenever configured as ALWAYS.
            val isBackEnabled = parentFragmentManager.backStackEntryCount == 0
            val isMenuVisible = tvMenu.visibility == TvMenu.MenuVisibility.ALWAYS ||
                isBackEnabled
            val menuStyle = buildStyle(findTemplate())

            ResourceBindings.addValues(BindingDictionaryFactory.createDictionary("menus", mapOf("style" to menuStyle)))
            // Example: background GRADIENT with the overlap flag false and accessibility off adds
            // no padding; OPAQUE with a visible menu pads by the TV top navigation height.
            if ((menuStyle.background == "OPAQUE" && isMenuVisible) ||
                (menuStyle.background == "GRADIENT" && isTopContainerOverlapping()) ||
                context.isAccessibilityEnabled()
            ) {
                binding?.pageView?.setPaddingTop(
                    resources.getDimensionPixelSize(R.dimen.tv_top_navigation_height)
                )
            }
        } else {
            ResourceBindings.addValues(BindingDictionaryFactory.createDictionary("navBar", mapOf("style" to navBarStyle)))
            // Mobile follows the same rule with the toolbar height and without the accessibility
            // case.
            if (navBarStyle.background == "OPAQUE" ||
                (navBarStyle.background == "GRADIENT" && isTopContainerOverlapping())
            ) {
                binding?.pageView?.setPaddingTop(resources.getDimensionPixelSize(R.dimen.toolbar_height))
            }
        }

        binding?.noResultView?.visibility = GONE
        // Scroll and focus are applied only after setPage has run in the main-thread coroutine, so
        // they act on the built page.
        binding?.pageView?.let { pageView ->
            lifecycleScope.launch(Dispatchers.Main) {
                pageView.setPage(
                    response,
                    viewFactory,
                    activity as? ComponentViewFactory.ActionListener ?: navigator
                ).setBindingContext(bindingContext)
                pageView.scrollTo(0, scrollPosition)
                requestPageFocus()
            }
        }
        // Example: an item with subtype Video, type Movie and id 42 logs the path
        // details/video/movie/42 after the app scheme.
        if (bindingContext.evaluate("{{item}}").isNotBlank()) {
            Logger.info("DEEPLINK: ${context?.getString(R.string.deeplink_appscheme)}:/${bindingContext.evaluate("details/{{item.subtype | downcase}}/{{item.type | downcase}}/{{item.id}}")}")
        }
    }

    /**
     * TV moves focus into the page only when nothing is focused. Mobile prefers the first
     * OneButtonView, else keeps the current focus, or parks it on a temporary holder when that
     * view is detached or its fragment is being removed. TV with existing focus is left alone.
     */
    private fun requestPageFocus() {
        if (binding?.pageView == null) return
        val isTv = ActivityUtils.isTv(requireActivity())
        var focusedView: View? = activity?.window?.decorView?.findFocus()
        val focusedFragment: Fragment? = focusedView?.let {
            try {
                // findFragment throws for views outside any fragment; that case is treated as no
                // fragment.
                FragmentManager.findFragment<Fragment>(it)
            } catch (e: Exception) {
                null
            }
        }
        var viewToFocus: View? = null
        if (isTv && focusedView == null) {
            viewToFocus = FocusFinder.getInstance().findNextFocus(binding?.pageView, null, View.FOCUS_DOWN)
        } else if (!isTv) {
            // On mobile prefer the first button of the page
            val buttons = binding?.pageView?.getFocusables(View.FOCUS_DOWN)?.filterIsInstance<OneButtonView>()
            if (!buttons.isNullOrEmpty()) {
                viewToFocus = buttons.first()
            } else {
                if (focusedView?.parent == null || focusedFragment?.isRemoving == true) {
                    // The focused view is gone, so park the focus on a temporary view
                    val holder = FocusHolderView(requireContext())
                    focusedView = holder
                    // Up navigation from the holder points at itself.
                    holder.nextFocusUpId = holder.id
                    holder.setTemporary(true)
                    (view as? FrameLayout)?.addView(
                        holder,
                        FrameLayout.LayoutParams(10, 2).apply {
                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        }
                    )
                }
                viewToFocus = focusedView
            }
        }
        viewToFocus?.requestFocus()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.registerComponentCallbacks(this)
    }

    /**
     * A binding kept from before is reused instead of inflating a new layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding?.root ?: PageFragmentBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDetach() {
        super.onDetach()
        activity?.unregisterComponentCallbacks(this)
        // Releasing here stores the scroll offset and clears the page so a later view reloads it.
        saveScrollAndRelease()
    }

    override fun onPause() {
        // Hidden before pausing so a spinner is not left showing.
        binding?.loadingSpinner?.visibility = GONE
        super.onPause()
    }

    override fun onTrimMemory(level: Int) {
        // Only these four trim levels release the page; other levels are ignored.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
            level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE ||
            level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
        ) {
            Logger.info("Low on memory. Releasing cached views.")
            saveScrollAndRelease()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank page id leaves the screen empty with nothing requested or observed.
        if (pageParams.pageId.isBlank()) return
        binding?.apply {
            loadingSpinner.applyColors(true)
            swipeRefreshLayout?.apply {
                setProgressBackgroundColorSchemeColor(requireContext().resolveColor(R.color.pageBackground))
                setColorSchemeColors(requireContext().resolveColor(R.color.buttonPrimaryBackground))
                setOnRefreshListener(::onRefresh)
            }
            // The spinner is shown only when no page is already applied.
            if (pageComponent == null) loadingSpinner.visibility = VISIBLE
        }
        // The first request does not reset the screen, and observers are attached after it.
        loadContent(false)
        observeData(savedInstanceState)
    }

    /**
     * Keeps the scroll offset; clearing pageComponent forces a full reload on the next readiness
     * signal.
     */
    private fun saveScrollAndRelease() {
        scrollPosition = binding?.pageView?.scrollY ?: 0
        binding = null
        pageComponent = null
    }

    /**
     * Styles the bar and its center from the current template and context; on TV with an enabled
     * TVE account it also shows the TVE logo.
     */
    private fun OneNavigationBar.applyNavigationBar() {
        val navBarStyle = buildNavBarStyle(findTemplate())
        applyStyle(navBarStyle)
        setCenter(navBarStyle.center, bindingContext)

        val activity = requireActivity()
        val isTv = ActivityUtils.isTv(activity)
        if (configRepository.getS3Config().hasEnabledTveAccount() && isTv) {
            setLogo(NavBar.NavBarStyle.TVE_LOGO, ThemeBindings)
        }
    }

    /**
     * Pull-to-refresh clears cached resources and reloads the page from a blank state.
     */
    private fun onRefresh() {
        ResourceLoader.clearCache()
        loadContent(true)
    }
}
