/*
 * Runs the provider login in a Custom Tab. On view creation it asks the view model for the
 * provider's redirect, opens the tab once per target address and then starts polling. Two sources
 * feed onState. The state LiveData may open the tab. The pollingState flow, collected only while
 * the view is started, may not. openedTargetUrl is kept in the saved instance state, so a
 * recreated fragment does not open the same page again. Success finishes the activity, and errors
 * go to the shared error screen.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import app.playback2.ConfigRepository
import app.tve.login.LoginTabsFragmentBase
import app.tve.login.TveIntegratedLoginTabsFragmentArgs
import app.ui.binding.AuthenticationTveIntegratedTabsBinding
import app.ui.util.showErrorForFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel.LoginState
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * TV-provider login in a Custom Tab: opens the provider's login page of the redirect the backend
 * gives, then polls the backend until the provider reports the login.
 */
@AndroidEntryPoint
class TveIntegratedLoginTabsFragment : LoginTabsFragmentBase() {

    /**
     * Passed to showErrorForFragment with each error state.
     */
    @Inject
    lateinit var configRepository: ConfigRepository

    private var binding: AuthenticationTveIntegratedTabsBinding? = null

    private val viewModel: TveIntegratedLoginTabsViewModel by viewModels()

    /**
     * Supplies providerId, the only argument read, for fetching the redirect.
     */
    private val args by navArgs<TveIntegratedLoginTabsFragmentArgs>()

    /**
     * The provider page opens once per redirect, also across view recreation.
     */
    private var openedTargetUrl: String? = null

    /**
     * Restores the last opened address; on a first creation it is null, so the first redirect
     * opens the tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openedTargetUrl = savedInstanceState?.getString(KEY_OPENED_URL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when null; putString accepts null, and getString then restores null.
        outState.putString(KEY_OPENED_URL, openedTargetUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = AuthenticationTveIntegratedTabsBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation bar is optional in the layout; the ?. calls skip it where it is missing.
        binding?.navigationBar?.bindTitle(viewLifecycleOwner, ThemeBindings.translate("login.tve.loginWithProvider"))
        binding?.loadingSpinner?.applyColors(false)

        // fromPolling = false marks the only source allowed to open the tab.
        viewModel.state.observe(viewLifecycleOwner) { state -> onState(state, fromPolling = false) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED, for example while the Custom Tab is in front, and
            // resumes when the user comes back to this screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pollingState.collect { state -> onState(state, fromPolling = true) }
            }
        }
        // Called for each new view; the address check in onState keeps a repeated redirect from
        // opening the tab twice.
        viewModel.fetchRedirect(args.providerId)
    }

    private fun onState(state: LoginState, fromPolling: Boolean) {
        // Returns without effect when a state arrives after the view is gone.
        val binding = binding ?: return
        when (state) {
            is LoginState.LoadingState -> binding.loadingSpinner.isVisible = true
            is LoginState.RedirectReady -> if (!fromPolling && openedTargetUrl != state.redirect.targetUrl) {
                // Recorded before launching. If a redirect to address A opens A, a later
                // RedirectReady with A is ignored, while one with B opens B.
                openedTargetUrl = state.redirect.targetUrl
                CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(state.redirect.targetUrl))
                // Polling starts only after the tab is launched, and only from the LiveData path.
                viewModel.startPolling()
            }
            is LoginState.SuccessState -> {
                binding.loadingSpinner.isVisible = false
                // Finishing the activity also closes this screen and any screens under it.
                requireActivity().finish()
            }
            is LoginState.Error -> {
                binding.loadingSpinner.isVisible = false
                // Hides the spinner first, so the error screen is not shown over a running
                // spinner.
                showErrorForFragment(configRepository, state.error)
            }
        }
    }

    companion object {
        /**
         * Key for openedTargetUrl in the saved instance state.
         */
        private const val KEY_OPENED_URL = "openedTargetUrl"
    }
}
