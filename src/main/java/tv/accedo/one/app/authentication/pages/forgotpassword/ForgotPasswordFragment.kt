/*
 * Drives the forgot-password screen. On view creation it labels and styles the reset button, keeps
 * it disabled and observes the view model's uiState. A click gathers every OneInput child of the
 * input container into a map and dispatches RequestResetPassword with it. Idle shows the spinner.
 * A Success page either opens the confirmation dialog, whose dismissal pops this screen off the
 * back stack, or renders the page's display as the form. A Failure shows, in order of preference,
 * validation errors, one message on the inputs or the generic error screen.
 */
package tv.accedo.one.app.authentication.pages.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.authentication.pages.BaseAuthenticationFragment
import app.dalveno.OneDialogFragment
import app.playback2.AuthMetadataException
import app.ui.binding.ForgotPasswordBinding
import app.ui.style.ButtonStyler
import app.ui.util.showErrorForFragment
import app.ui.util.dismissButtonKey
import app.ui.util.showMessageDialog
import dagger.hilt.android.AndroidEntryPoint
import flow.AuthResult
import tv.accedo.one.app.customview.textinput.OneInput
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.AuthenticationComponent
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * The server-driven forgot-password form: sends the reset link and tells the user so.
 */
@AndroidEntryPoint
class ForgotPasswordFragment : BaseAuthenticationFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no reference to
     * a destroyed view hierarchy.
     */
    private var binding: ForgotPasswordBinding? = null

    private val viewModel: ForgotPasswordViewModel by viewModels()

    /**
     * Hands this screen's spinner to the base fragment as its loading view; it is null once the
     * view is gone.
     */
    override val loadingView: View?
        get() = binding?.loadingSpinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = ForgotPasswordBinding.inflate(inflater)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops early if the view is already gone; past this point the listeners and observer
        // capture this non-null local copy.
        val binding = binding ?: return

        binding.loadingSpinner.applyColors(false)
        binding.forgotPasswordTitleText?.text = ThemeBindings.translate("forgotPassword.title")
        binding.resetButton.text = ThemeBindings.translate("button.resetPassword")
        ButtonStyler.apply(binding.resetButton, ButtonComponent.Design.PRIMARY)
        // Disabled until a form page arrives; the button is passed to bindInputs together with the
        // backend's inputs.
        binding.resetButton.isEnabled = false
        binding.resetButton.setOnClickListener {
            // Only OneInput children count. Each inputValue is a key and value pair, and associate
            // keeps the last one for a repeated key: two inputs that both give the key "email"
            // yield one entry, holding the second value.
            val values = binding.inputDisplayContainer.children
                .filterIsInstance<OneInput>()
                .associate { it.inputValue }
            viewModel.dispatch(ForgotPasswordViewModel.ForgotPasswordAction.RequestResetPassword(values))
        }

        // Observed with the view's lifecycle, so the observer ends with each view, and a recreated
        // view receives the current state again.
        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuthResult.Idle -> binding.loadingSpinner.isVisible = true
                is AuthResult.Success -> {
                    binding.loadingSpinner.isVisible = false
                    val component = result.data
                    // Success and notification pages end in the same dialog; any other page type
                    // is treated as a form to render.
                    when (component.metadata.type) {
                        AuthenticationComponent.Metadata.TYPE_SUCCESS,
                        AuthenticationComponent.Metadata.TYPE_NOTIFICATION -> showMessageDialog(
                            // On the activity's manager: a dialog on this screen's own gets the base
                            // screen's dismissal (the spinner again) in place of this one.
                            requireActivity().supportFragmentManager,
                            action = OneDialogFragment.Action(ThemeBindings.translate(dismissButtonKey)),
                            titleKey = "forgotPassword.success.title",
                            messageKey = "forgotPassword.success.message",
                            iconName = "generic_success",
                            onDismiss = { findNavController().popBackStack() },
                        )
                        else -> bindInputs(binding.inputDisplayContainer, binding.resetButton, component.display)
                    }
                }
                is AuthResult.Failure -> {
                    binding.loadingSpinner.isVisible = false
                    // Only an AuthMetadataException carries backend metadata. Any other cause
                    // leaves metadata null, and the error falls through to the generic error
                    // screen.
                    val metadata = (result.error.reason as? AuthMetadataException)?.metadata
                    when {
                        // Field validation wins over a general message: when both are present,
                        // only the validation errors are shown.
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
}
