/*
 * Runs the provider login inside an embedded WebView. JavaScript and DOM storage are switched on,
 * and a WebViewClient reports navigations and page starts to TveIntegratedLoginWebViewViewModel
 * while still letting the WebView load each page itself. The view model's state drives the spinner
 * and loads the redirect's target address unless it is already showing. It also finishes the
 * activity on success and shows errors through the shared error screen. fetchRedirect is called
 * last, after the client and the observer are in place.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.playback2.ConfigRepository
import app.tve.login.LoginWebViewFragmentBase
import app.tve.login.TveIntegratedLoginWebViewFragmentArgs
import app.ui.binding.AuthenticationTveIntegratedWebviewBinding
import app.ui.util.showErrorForFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel.LoginState
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * TV-provider login in a WebView, where Custom Tabs are not available: loads the provider's login
 * page of the backend's redirect and hands every loaded address to the view model, which
 * completes the login when the provider returns with success.
 */
@AndroidEntryPoint
class TveIntegratedLoginWebViewFragment : LoginWebViewFragmentBase() {

    /**
     * Passed to showErrorForFragment with each error state.
     */
    @Inject
    lateinit var configRepository: ConfigRepository

    private var binding: AuthenticationTveIntegratedWebviewBinding? = null

    private val viewModel: TveIntegratedLoginWebViewViewModel by viewModels()

    /**
     * Supplies providerId, used to fetch the redirect.
     */
    private val args by navArgs<TveIntegratedLoginWebViewFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = AuthenticationTveIntegratedWebviewBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        // Destroyed before the binding is cleared; after that this fragment holds no reference
        // through which to reach the WebView.
        binding?.webview?.destroy()
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.navigationBar.bindTitle(viewLifecycleOwner, ThemeBindings.translate("login.tve.loginWithProvider"))
        binding.loadingSpinner.applyColors(false)
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.webViewClient = object : WebViewClient() {
            // Reports the address and returns false, so the WebView goes on loading it itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                viewModel.urlLoaded(request.url.toString())
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Page starts are reported too, so the same address can reach the view model
                // through both callbacks.
                viewModel.urlLoaded(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Reads the fragment's binding, not the local copy, so a page that finishes after
                // the view is destroyed finds null and does nothing.
                this@TveIntegratedLoginWebViewFragment.binding?.loadingSpinner?.isVisible = false
            }
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoginState.LoadingState -> binding.loadingSpinner.isVisible = true
                is LoginState.RedirectReady -> if (binding.webview.url != state.redirect.targetUrl) {
                    // Skipped when the WebView already shows this address, so a repeated
                    // RedirectReady does not reload the page.
                    binding.webview.loadUrl(state.redirect.targetUrl)
                }
                is LoginState.SuccessState -> {
                    binding.loadingSpinner.isVisible = false
                    // Finishing the activity closes the provider login along with this screen.
                    requireActivity().finish()
                }
                is LoginState.Error -> {
                    binding.loadingSpinner.isVisible = false
                    showErrorForFragment(configRepository, state.error)
                }
            }
        }
        // Called after the client and the observer are set, so the first state finds the WebView
        // ready.
        viewModel.fetchRedirect(args.providerId)
    }
}
