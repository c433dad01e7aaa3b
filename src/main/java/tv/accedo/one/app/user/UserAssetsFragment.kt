/*
 * Shows the user's favorites or watch history, chosen by the type navigation argument. Once the
 * application reports it is ready, loadData attaches observers to the view model's page and error
 * LiveData and asks it to load. Pages are rendered into the result view, a no-connection error
 * shows a panel pointing to downloads, and other errors go to a shared error handler. One lazily
 * built binding context feeds translations, analytics and the rendered components. The binding
 * exists only between onCreateView and onDestroyView, so accesses use safe calls.
 */
package tv.accedo.one.app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import app.di.repository.ComponentViewFactory
import app.extensions.getDrawableResourceId
import app.extensions.resolveColor
import app.extensions.toResourceName
import app.playback2.ConfigRepository
import app.ui.binding.UserAssetsFragmentBinding
import app.ui.util.showErrorForFragment
import app.userassets.UserAssetsFragmentArgs
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.ActionNavigator
import tv.accedo.one.app.OneApplication
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.network.NetworkErrorCodes

@AndroidEntryPoint
class UserAssetsFragment : BaseFragment() {

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var analytics: OneAnalytics

    @Inject
    lateinit var viewFactory: ComponentViewFactory

    @Inject
    lateinit var navigationListenerFactory: ActionNavigator.ActionNavigatorFactory

    private var binding: UserAssetsFragmentBinding? = null
    private val viewModel: UserAssetsViewModel by viewModels()
    private val navArgs: UserAssetsFragmentArgs by navArgs()

    /**
     * Built on first use, because requireContext and findNavController need an attached fragment;
     * it is first reached when results render or the downloads button is pressed.
     */
    private val navigator by lazy {
        navigationListenerFactory.create(requireContext(), findNavController())
    }

    /**
     * Translated through ThemeBindings directly rather than bindingContext, because bindingContext
     * reads title while it is being built and the two lazies would recurse.
     */
    private val title by lazy {
        when (navArgs.type) {
            UserAssetsType.FAVORITES -> ThemeBindings.translate("settings.myList.title")
            UserAssetsType.WATCH_HISTORY -> ThemeBindings.translate("settings.watchHistory.title")
        }
    }

    private val emptyStateTitle by lazy {
        bindingContext.translate(
            when (navArgs.type) {
                UserAssetsType.FAVORITES -> "favorites.emptyState.title"
                UserAssetsType.WATCH_HISTORY -> "watchHistory.emptyState.title"
            }
        )
    }

    private val emptyStateMessage by lazy {
        bindingContext.translate(
            when (navArgs.type) {
                UserAssetsType.FAVORITES -> "favorites.emptyState.message"
                UserAssetsType.WATCH_HISTORY -> "watchHistory.emptyState.message"
            }
        )
    }

    /**
     * Null when the fragment has no context at first access.
     */
    private val emptyIconResId by lazy {
        context?.getDrawableResourceId(
            when (navArgs.type) {
                UserAssetsType.FAVORITES -> "empty_favorites".toResourceName()
                UserAssetsType.WATCH_HISTORY -> "empty_watch_history".toResourceName()
            }
        )
    }

    /**
     * For FAVORITES the screen dictionary holds the "settings.myList.title" translation and type
     * "favorites"; count is fixed at 1 for every screen.
     */
    private val bindingContext by lazy {
        val screenData = BindingDictionaryFactory.createDictionary(
            "screen",
            mapOf(
                "title" to title,
                "type" to when (navArgs.type) {
                    UserAssetsType.FAVORITES -> "favorites"
                    UserAssetsType.WATCH_HISTORY -> "watchHistory"
                }
            )
        )
        val countData = BindingDictionaryFactory.createDictionary("count", 1)
        ThemeBindings
            .plusElement(screenData)
            .plusElement(countData)
    }

    /**
     * The icon is cleared so the panel shows text and the downloads button only.
     */
    private fun showNetworkError() {
        binding?.pageNoResult?.let {
            it.setTitle(bindingContext.translate("error.networkConnection.title"))
            it.setDescription(bindingContext.translate("error.networkConnection.message"))
            it.setIconDrawable(null)
            it.setButtonAction(bindingContext.translate("button.goToDownloads")) {
                (activity as? ComponentViewFactory.ActionListener ?: navigator)
                    .onAction(OneActionNavigateInternal.instance("DOWNLOADS"), bindingContext)
            }
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every readiness signal and every pull-to-refresh, so it must be repeatable.
     */
    private fun loadData() {
        binding?.loadingSpinner?.visibility = View.VISIBLE
        // The swipe indicator is stopped so only the centered spinner shows progress.
        binding?.userAssetsSwipeRefresh?.isRefreshing = false
        // Earlier observers are dropped first; without this each refresh would add another pair
        // and one emission would render the page several times.
        viewModel.page.removeObservers(viewLifecycleOwner)
        viewModel.errors.removeObservers(viewLifecycleOwner)
        viewModel.page.observe(viewLifecycleOwner, Observer {
            binding?.loadingSpinner?.visibility = View.GONE
            binding?.pageNoResult?.visibility = View.GONE
            showResults(it.data)
        })
        viewModel.errors.observe(viewLifecycleOwner, Observer {
            binding?.loadingSpinner?.visibility = View.GONE
            binding?.pageNoResult?.visibility = View.GONE
            // A null error has no code and falls to the generic handler.
            when (it?.code) {
                NetworkErrorCodes.NO_CONNECTION -> {
                    showNetworkError()
                }

                else -> {
                    showErrorForFragment(configRepository, it)
                }
            }
        })

        viewModel.loadPage(navArgs.type)
    }

    /**
     * Launched in lifecycleScope on Main, so the work stops with the fragment's lifecycle.
     */
    private fun showResults(f: PageResponse) = lifecycleScope.launch(Dispatchers.Main) {

        binding?.userAssetsResult?.run {

            // Cleared first so a refreshed page replaces the old components instead of stacking
            // under them.
            removeAllViews()

            visibility = View.VISIBLE

            setPage(f, viewFactory, navigator)

            setBindingContext(bindingContext)

            // Posted so focus is requested after the new views have been attached.
            post {
                requestFocus()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserAssetsFragmentBinding.inflate(inflater, container, false)

        // Non-null here because binding was assigned on the line before.
        return binding?.root!!
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so returning to this screen counts as another view.
        analytics.track("screen.view", bindingContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views while it waits with no view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.loadingSpinner?.applyColors(shouldOverlay = false)

        binding?.userAssetsSwipeRefresh?.run {
            var startOffset = 0
            val endOffset = resources.getDimensionPixelSize(R.dimen.pull_to_refresh_offset_with_logo)

            setProgressBackgroundColorSchemeColor(resolveColor(R.color.pageBackground))
            setColorSchemeColors(resolveColor(R.color.buttonPrimaryBackground))

            val showAboveNav = false
            // The first argument is SwipeRefreshLayout's scale flag; the indicator moves from
            // offset 0 down to the logo offset dimension.
            setProgressViewOffset(showAboveNav, startOffset, endOffset)
            setOnRefreshListener { loadData() }
        }

        binding?.userAssetsNavigationbar?.bindTitle(viewLifecycleOwner, title)

        // A false signal shows the network panel only when no page has loaded yet, so content
        // already shown stays visible.
        OneApplication.isReadyLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                loadData()
            } else {
                if (viewModel.page.value == null) {
                    showNetworkError()
                }
            }
        })
    }
}
