/*
 * Drives the registration screen. The register button stays disabled until a form arrives, and a
 * click gathers each OneInput's key and value and dispatches RequestRegister. The view model's
 * uiState shows the spinner, renders form pages and places validation or message errors on the
 * inputs; otherwise it opens the generic error screen. A success page with a signed-in user is
 * tracked and passed to onRegistered. That opens the in-app purchase screen when a purchase was
 * asked for and purchases are enabled, and finishes the activity otherwise.
 */
package tv.accedo.one.app.authentication.pages.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.authentication.pages.BaseAuthenticationFragment
import app.extensions.hasEnabledIap
import app.playback2.AuthMetadataException
import app.registration.RegistrationFragmentArgs
import app.ui.binding.AuthenticationRegistrationFragmentBinding
import app.ui.style.ButtonStyler
import app.ui.util.showErrorForFragment
import dagger.hilt.android.AndroidEntryPoint
import flow.AuthResult
import flow.Screens
import tv.accedo.one.app.customview.textinput.OneInput
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.AuthenticationComponent
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * The server-driven registration form. A new account is signed in and its content synced; a
 * registration asked for by a purchase goes on to the subscription screen.
 */
@AndroidEntryPoint
class RegistrationFragment : BaseAuthenticationFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: AuthenticationRegistrationFragmentBinding? = null

    private val viewModel: RegistrationViewModel by viewModels()

    /**
     * Holds comingFrom, itemId and entitlementTags; onRegistered reads them, and the login link
     * forwards them.
     */
    private val args by navArgs<RegistrationFragmentArgs>()

    override val loadingView: View?
        get() = binding?.loadingSpinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against the container without attaching, so the root gets layout params from
        // its parent.
        val inflated = AuthenticationRegistrationFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops early if the view is gone; the listeners and the observer capture this non-null
        // local copy.
        val binding = binding ?: return

        binding.loadingSpinner.applyColors(false)
        binding.registrationTitleText?.text = ThemeBindings.translate("registration.title")
        binding.registerButton.text = ThemeBindings.translate("button.register")
        ButtonStyler.apply(binding.registerButton, ButtonComponent.Design.PRIMARY)
        // Stays disabled until a form page arrives; bindInputs receives this button along with the
        // inputs.
        binding.registerButton.isEnabled = false
        binding.registerButton.setOnClickListener {
            // Only OneInput children count; for a repeated key, associate keeps the last input's
            // value.
            val values = binding.inputDisplayContainer.children
                .filterIsInstance<OneInput>()
                .associate { it.inputValue }
            viewModel.dispatch(RegistrationViewModel.RegistrationAction.RequestRegister(values))
        }
        binding.navigateToLoginButton.apply {
            text = ThemeBindings.translate("registration.login")
            setOnClickListener {
                // Forwards the purchase context, so a login reached from here can still lead on to
                // buying.
                findNavController().navigate(
                    RegistrationDirections.actionRegisterToLogin(args.comingFrom, args.itemId, args.entitlementTags)
                )
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuthResult.Idle -> binding.loadingSpinner.isVisible = true
                is AuthResult.Success -> onPage(binding, result.data)
                is AuthResult.Failure -> {
                    binding.loadingSpinner.isVisible = false
                    // Only an AuthMetadataException carries metadata; any other cause reaches the
                    // generic error screen.
                    val metadata = (result.error.reason as? AuthMetadataException)?.metadata
                    when {
                        // Validation errors win over a general message when both are present.
                        metadata != null && metadata.error.validation.isNotEmpty() ->
                            showValidationErrors(binding.inputDisplayContainer, metadata.error.validation)
                        metadata != null && metadata.message.isNotEmpty() ->
                            showInputError(binding.inputDisplayContainer, metadata.message)
                        else -> showErrorForFragment(configRepository, result.error)
                    }
                }
            }
        }
    }

    /**
     * Hides the spinner for every page. A success page acts only if the view model reports a
     * signed-in user; otherwise nothing happens. A notification shows its message on the inputs,
     * and any other type renders a new form wired to the register button.
     */
    private fun onPage(binding: AuthenticationRegistrationFragmentBinding, component: AuthenticationComponent) {
        binding.loadingSpinner.isVisible = false
        when (component.metadata.type) {
            AuthenticationComponent.Metadata.TYPE_SUCCESS -> if (viewModel.isUserLoggedIn()) {
                // Tracked before leaving, with the view model's register request as the binding
                // context.
                analytics.track("action.register", BindingContext(viewModel.createRegisterRequest()))
                onRegistered()
            }
            AuthenticationComponent.Metadata.TYPE_NOTIFICATION ->
                showInputError(binding.inputDisplayContainer, component.metadata.message)
            else -> bindInputs(binding.inputDisplayContainer, binding.registerButton, component.display)
        }
    }

    private fun onRegistered() {
        // Either signal is enough. A comingFrom other than purchase still qualifies when there is
        // at least one entitlement tag, while null or empty tags alone do not.
        val purchaseAsked = args.comingFrom == Screens.purchase || !args.entitlementTags.isNullOrEmpty()
        // Both conditions are needed: with in-app purchase disabled in the config, the activity
        // just finishes.
        if (purchaseAsked && configRepository.getS3Config().hasEnabledIap()) {
            // Only itemId and entitlementTags travel on; comingFrom is not passed to the purchase
            // screen.
            findNavController().navigate(RegistrationDirections.actionRegisterToIap(args.itemId, args.entitlementTags))
        } else {
            // Finishes the whole activity, closing every accounts screen in it.
            requireActivity().finish()
        }
    }
}
