/*
 * Lists the TV providers a user can sign in with. The user can switch between a short promoted
 * list and a full list that can be searched, and the chosen provider opens either a Custom Tabs
 * login screen or a WebView login screen. After the view is created, the fragment sets up the
 * search field and the list, watches the view model's mode and state LiveData, and calls load().
 * Mode changes restyle the list and the toggle button. State changes switch between the spinner,
 * the list, an error and completion. The view binding exists only between onCreateView and
 * onDestroyView, so every update returns early when it is null.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bloomberg.btva.R
import app.playback2.ConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.TveIntegratedProvidersFragmentBinding
import app.dynamicui.GutterItemDecoration
import app.dalveno.OneDialogFragment
import app.extensions.hasCustomTabsSupport
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.ui.util.finishIfLastScreen
import app.ui.util.showErrorForFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.NavOptionsFactory
import tv.accedo.one.app.personalisation.PersonalisationDialogFragment
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent
import app.tve.login.LoginProvidersFragmentBase
import app.tve.login.TveIntegratedLoginTabsFragmentArgs
import app.tve.login.TveIntegratedLoginWebViewFragmentArgs
import app.ui.style.ButtonStyler
import app.ui.style.animateTranslationY
import app.ui.style.fadeIn
import app.ui.style.hideKeyboard
import app.ui.style.styleSearchField

@AndroidEntryPoint
class TveIntegratedLoginProvidersFragment : LoginProvidersFragmentBase() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold on to a view
     * hierarchy that has been destroyed.
     */
    private var binding: TveIntegratedProvidersFragmentBinding? = null

    @Inject
    lateinit var configRepository: ConfigRepository

    private val viewModel by viewModels<TveIntegratedLoginProvidersViewModel>()

    /**
     * Lazy and scoped to the fragment, so the same adapter, with its mode, query and click
     * handler, survives view recreation.
     */
    private val adapter by lazy { ProviderAdapter() }

    /**
     * Divider used in ALL mode, tinted with the paragraph colour at 20% opacity. It is lazy
     * because requireContext needs an attached fragment. If the drawable cannot be found, the
     * decoration keeps its default divider.
     */
    private val itemDecoration by lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.divider_tve)?.let {
                val filteredDrawable = it.apply {
                    setTint(requireContext().resolveColorWithOpacity(R.color.pageParagraphForeground, 0.2f))
                }
                setDrawable(filteredDrawable)
            }
        }
    }

    /**
     * Spacing used in PROMOTED mode in place of dividers. updateForMode swaps the two decorations
     * and never shows both at once.
     */
    private val dividerDecoration by lazy {
        GutterItemDecoration(requireContext().resources.getDimensionPixelSize(R.dimen.authentication_tve_mvpd_divider), 1)
    }

    /**
     * Distance the title slides when the search field appears or disappears.
     */
    private val editTextHeight by lazy {
        requireContext().resources.getDimensionPixelSize(R.dimen.authentication_tve_edit_text_height).toFloat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any OneDialogFragment or PersonalisationDialogFragment attached as a child gets a
        // dismiss callback that calls finishIfLastScreen. Closing either dialog therefore ends the
        // flow instead of returning to the provider list.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is OneDialogFragment) {
                // Finishing is applied to the dismissed dialog itself
                fragment.dismissListener = {
                    finishIfLastScreen()
                }
            } else if (fragment is PersonalisationDialogFragment) {
                fragment.setDismissListener { finishIfLastScreen() }
            }
        }

        // Set once, before any view exists. The pair holds the argument bundle first and the
        // destination id second. With Custom Tabs support the provider id goes to the tabs
        // fragment, otherwise to the WebView fragment.
        adapter.onProviderClick = { mvpd ->
            val context = requireContext()

            val navController = findNavController()
            val navDirections = if (context.hasCustomTabsSupport()) {
                TveIntegratedLoginTabsFragmentArgs(mvpd.id).toBundle() to R.id.tveIntegratedLoginTabsFragment
            } else {
                TveIntegratedLoginWebViewFragmentArgs(mvpd.id).toBundle() to R.id.tveIntegratedLoginWebViewFragment
            }
            navController.navigate(navDirections.second, navDirections.first, NavOptionsFactory.create(requireContext()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TveIntegratedProvidersFragmentBinding.inflate(inflater, container, false)
        // Cannot be null here, because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.navigationBar?.bindTitle(viewLifecycleOwner, ThemeBindings.translate("login.tve.loginWithProvider"))
        binding?.titleText?.apply {
            text = ThemeBindings.translate("login.tve.selectYourProvider")
            setTextColor(this.resolveColor(R.color.pageHeadingForeground))
        }
        binding?.filterEditText?.apply {
            styleSearchField()
            // Each keystroke replaces the adapter's whole filter query with the current text. Only
            // onTextChanged does any work.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    adapter.filterQuery = s.toString()
                }
            })
            hint = ThemeBindings.translate("login.tve.searchProviders")
        }
        binding?.loadingSpinner?.applyColors(false)
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@TveIntegratedLoginProvidersFragment.adapter
            setHasFixedSize(true)
        }
        binding?.filterModeButton?.apply {
            ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)
        }

        // Mode drives the layout and the toggle button, and state drives which views are shown.
        // Both stop updating when the view lifecycle ends.
        viewModel.modeLiveData.observe(viewLifecycleOwner) { mode ->
            updateForMode(mode)
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            updateForState(state)
        }
        // Runs every time the view is created, including when the user returns to this screen from
        // the back stack.
        viewModel.load()
    }

    private fun updateForMode(mode: TveIntegratedLoginProvidersViewModel.Mode) {
        val binding = binding ?: return

        // Animates only when the mode really changes. Because the adapter keeps its mode across
        // view recreation, the same mode delivered again to a new view lays it out without
        // animation.
        val animate = mode != adapter.mode
        // Clears both the visible text and the adapter's query, so a filter typed in ALL mode does
        // not carry over.
        binding.filterEditText.setText("")
        adapter.filterQuery = ""
        adapter.mode = mode
        when (mode) {
            TveIntegratedLoginProvidersViewModel.Mode.PROMOTED -> {
                binding.filterEditText.isVisible = false
                // Removes before adding so the list never has both decorations. Removing a
                // decoration that is not present has no effect.
                binding.recyclerView.removeItemDecoration(itemDecoration)
                binding.recyclerView.addItemDecoration(dividerDecoration)

                binding.filterModeButton.text = ThemeBindings.translate("login.tve.buttonFullList")
                binding.filterModeButton.setOnClickListener {
                    // Passes the mode that was current when this listener was set. The view model
                    // decides which mode follows.
                    viewModel.selectMode(mode)
                    binding.recyclerView.scrollToPosition(0)
                }

                // Hidden together with the search field, so no keyboard stays open over a field
                // that is gone.
                view?.hideKeyboard()

                if (animate) {
                    // Title starts one field height below its place and slides up to 0 over 250
                    // ms. For a 48 px field, it moves from 48 to 0 while the list fades in 150 ms
                    // later.
                    binding.titleText.animateTranslationY(editTextHeight, 0f, 250L)
                    binding.recyclerView.fadeIn(startDelay = 150L)
                }
            }

            TveIntegratedLoginProvidersViewModel.Mode.ALL -> {
                binding.filterEditText.isVisible = true
                binding.recyclerView.removeItemDecoration(dividerDecoration)
                binding.recyclerView.addItemDecoration(itemDecoration)

                binding.filterModeButton.text = ThemeBindings.translate("login.tve.buttonPromotedList")
                binding.filterModeButton.setOnClickListener {
                    viewModel.selectMode(mode)
                    binding.recyclerView.scrollToPosition(0)
                }

                if (animate) {
                    // Title starts one field height above its place, so it settles in as the
                    // search field fades in at 150 ms and the list at 250 ms.
                    binding.titleText.animateTranslationY(-editTextHeight, 0f, 250L)
                    binding.filterEditText.fadeIn(startDelay = 150L)
                    binding.recyclerView.fadeIn(startDelay = 250L)
                }
            }

            else -> Unit
        }
    }

    private fun updateForState(state: TveIntegratedLoginProvidersViewModel.ViewState) {
        val binding = binding ?: return

        when (state) {
            is TveIntegratedLoginProvidersViewModel.ViewState.Loading -> {
                binding.titleText.isVisible = false
                binding.loadingSpinner.isVisible = true
                binding.recyclerView.isVisible = false
                binding.filterModeButton.isVisible = false
            }

            is TveIntegratedLoginProvidersViewModel.ViewState.Loaded -> {
                binding.titleText.isVisible = true
                binding.loadingSpinner.isVisible = false
                binding.recyclerView.isVisible = true
                binding.filterModeButton.isVisible = true

                // Hands over the complete list. The adapter applies the current mode and filter
                // query to it.
                adapter.allProviders = state.providers
            }

            is TveIntegratedLoginProvidersViewModel.ViewState.Completed -> {
                // Runs in lifecycleScope, so it is cancelled with the fragment. When the dialog is
                // shown, finishIfLastScreen waits for its dismissal.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (viewModel.shouldShowPersonalisation()) {
                        // Shown as a child dialog, so the attach listener set in onCreate gives it
                        // the dismiss callback that calls finishIfLastScreen.
                        PersonalisationDialogFragment.showDialog(
                            childFragmentManager,
                            PersonalisationDialogFragment.UiMode.SEQUENCE
                        )
                    } else {
                        // With no personalisation to show, the flow ends at once.
                        finishIfLastScreen()
                    }
                }
            }

            is TveIntegratedLoginProvidersViewModel.ViewState.Error -> {
                // An error hides every view, including the navigation bar, and leaves the screen
                // to showErrorForFragment.
                binding.navigationBar.isVisible = false
                binding.titleText.isVisible = false
                binding.loadingSpinner.isVisible = false
                binding.recyclerView.isVisible = false
                binding.filterModeButton.isVisible = false

                showErrorForFragment(configRepository, state.error)
            }
        }
    }
}
