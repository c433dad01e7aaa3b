/*
 * Shows the code-based provider login. The view follows TveDelegatedLoginViewModel.state: it hides
 * the panel while loading, fills in the portal address and code when a code arrives, finishes the
 * activity on success and offers a new code on error. Polling is tied to the visible lifecycle.
 * onStart starts it unless the user is already signed in or an error is showing, and onStop stops
 * it. The new-code button restarts polling, and cancel stops it before leaving.
 */
package tv.accedo.one.app.authentication.pages.login.tve.delegated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.tve.login.TveDelegatedLoginFragmentBase
import app.ui.binding.TveDelegatedFragmentBinding
import app.ui.style.ButtonStyler
import app.ui.util.finishIfLastScreen
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * TV-provider login on a television, delegated to a second device: shows the provider portal's
 * address and the code to enter there while the view model polls the backend until the login is
 * done (or ten minutes pass).
 */
@AndroidEntryPoint
class TveDelegatedLoginFragment : TveDelegatedLoginFragmentBase() {

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView.
     */
    private var binding: TveDelegatedFragmentBinding? = null

    private val viewModel: TveDelegatedLoginViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against the container without attaching to it, so the root gets layout params
        // that fit its parent.
        val inflated = TveDelegatedFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        binding.instructionsText.text = ThemeBindings.translate("login.tve.delegated.instructions")
        binding.urlPromptText.text = ThemeBindings.translate("login.tve.delegated.goToUrl")
        binding.codePromptText.text = ThemeBindings.translate("login.tve.delegated.enterCode")
        binding.newCodeButton.text = ThemeBindings.translate("login.tve.delegated.newCode")
        ButtonStyler.apply(binding.newCodeButton, ButtonComponent.Design.PRIMARY)
        // Asks for a fresh code by starting polling again; this button is visible only in the
        // error state.
        binding.newCodeButton.setOnClickListener { viewModel.startSecondScreenPolling() }
        binding.cancelButton.text = ThemeBindings.translate("button.cancel")
        ButtonStyler.apply(binding.cancelButton, ButtonComponent.Design.SECONDARY)
        binding.cancelButton.setOnClickListener {
            // Polling stops first, so it does not keep running while the screen leaves.
            viewModel.stopSecondScreenPolling()
            finishIfLastScreen()
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TveDelegatedLoginViewModel.LoginState.Loading -> {
                    // Both the code panel and the new-code button stay hidden while a code is
                    // being fetched.
                    binding.delegatedLayout.isVisible = false
                    binding.newCodeButton.isVisible = false
                }
                is TveDelegatedLoginViewModel.LoginState.SecondScreenLogin -> {
                    binding.delegatedLayout.isVisible = true
                    // The new-code button is hidden again once a fresh code arrives after an
                    // error.
                    binding.newCodeButton.isVisible = false
                    binding.urlText.text = state.secondScreen.portalUrl
                    binding.codeText.text = state.secondScreen.authorizationCode
                }
                is TveDelegatedLoginViewModel.LoginState.Success -> requireActivity().finish()
                is TveDelegatedLoginViewModel.LoginState.Error -> {
                    // The code expired or the backend failed: offer a new code.
                    binding.delegatedLayout.isVisible = true
                    binding.codeText.text = ThemeBindings.translate("login.tve.delegated.codeExpired")
                    binding.newCodeButton.isVisible = true
                    // Focus moves to the button, so the remote's select key presses it right away.
                    binding.newCodeButton.requestFocus()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so returning here after signing in elsewhere closes the screen
        // at once.
        if (viewModel.isUserLoggedIn()) {
            requireActivity().finish()
        } else if (viewModel.state.value !is TveDelegatedLoginViewModel.LoginState.Error) {
            viewModel.startSecondScreenPolling()
        }
    }

    override fun onStop() {
        // Stopped before super.onStop, so polling does not run while the screen is hidden; onStart
        // resumes it.
        viewModel.stopSecondScreenPolling()
        super.onStop()
    }
}
