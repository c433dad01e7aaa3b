/*
 * Drives the login screen. It labels the login button and the links to registration, forgot
 * password, second-screen login and TV-provider login, each shown only when the config or the
 * device allows it. Registration and second-screen login receive the comingFrom, itemId and
 * entitlementTags arguments, so a purchase flow carries on through those detours. A click
 * dispatches the filled-in inputs. The view model's uiState then drives the spinner, the form and
 * the inline errors, and onPage and onLoggedIn track a successful login and close the activity.
 */
package tv.accedo.one.app.authentication.pages.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.authentication.pages.BaseAuthenticationFragment
import app.extensions.hasEnabledTveAccount
import app.extensions.isForgotPasswordEnabled
import app.extensions.isRegistrationEnabled
import app.extensions.isTelevision
import app.playback2.AuthMetadataException
import app.ui.binding.LoginFragmentBinding
import app.ui.style.ButtonStyler
import app.ui.util.showErrorForFragment
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import flow.AuthResult
import flow.Screens
import login.navigation.LoginFragmentArgs
import login.navigation.LoginFragmentDirections
import tv.accedo.one.app.customview.textinput.OneInput
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.AuthenticationComponent
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * The server-driven login form: the backend sends the inputs, the user fills them in and the
 * values are posted back. A successful login syncs the user's content and leaves the accounts
 * screens (or goes on to the subscription screen when the login was asked for by a purchase).
 */
@AndroidEntryPoint
class LoginFragment : BaseAuthenticationFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use after that goes through a
     * non-null local copy.
     */
    private var binding: LoginFragmentBinding? = null

    private val viewModel: LoginViewModel by viewModels()

    /**
     * Holds comingFrom, itemId and entitlementTags from the screen that opened login. They are
     * forwarded unchanged to registration and second-screen login, and onLoggedIn reads them.
     */
    private val args by navArgs<LoginFragmentArgs>()

    override val loadingView: View?
        get() = binding?.loadingSpinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = LoginFragmentBinding.inflate(inflater)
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
        // Read once per view. The registration, forgot-password and provider buttons follow this
        // snapshot and do not change if the config changes while the view is shown.
        val config = configRepository.getS3Config()

        binding.loadingSpinner.applyColors(false)
        binding.loginTitleText?.text = ThemeBindings.translate("login.title")
        binding.loginButton.text = ThemeBindings.translate("button.login")
        ButtonStyler.apply(binding.loginButton, ButtonComponent.Design.PRIMARY)
        // Disabled until a form page arrives; bindInputs receives the button along with the
        // backend's inputs.
        binding.loginButton.isEnabled = false
        binding.loginButton.setOnClickListener {
            // Only OneInput children are read; for a repeated key, associate keeps the last
            // input's value.
            val values = binding.inputDisplayContainer.children
                .filterIsInstance<OneInput>()
                .associate { it.inputValue }
            viewModel.dispatch(LoginViewModel.LoginAction.RequestLogin(values))
        }

        binding.navigateToRegisterButton.apply {
            isVisible = config.isRegistrationEnabled()
            text = ThemeBindings.translate("login.register")
            setOnClickListener {
                // Forwards the purchase context, so a registration started from a purchase can
                // still lead on to buying.
                findNavController().navigate(
                    LoginFragmentDirections.actionLoginToRegister(args.comingFrom, args.itemId, args.entitlementTags)
                )
            }
        }
        binding.navigateToForgotPasswordButton.apply {
            isVisible = config.isForgotPasswordEnabled()
            text = ThemeBindings.translate("login.forgotPassword")
            setOnClickListener {
                // Forgot password takes no arguments; its success dialog pops the back stack,
                // which returns the user to this screen.
                findNavController().navigate(LoginFragmentDirections.actionLoginToForgotPassword())
            }
        }
        // Typing on a television is slow: there the code shown for a second device is offered.
        binding.secondScreenLoginButton?.apply {
            // The button is optional in the layout; where it is missing, the ?. call skips this
            // whole block.
            isVisible = context.isTelevision()
            text = ThemeBindings.translate("login.secondScreen.title")
            setOnClickListener {
                findNavController().navigate(
                    LoginFragmentDirections.actionLoginToSecondScreenLogin(args.comingFrom, args.itemId, args.entitlementTags)
                )
            }
        }

        // Beside the form, a TV-provider account signs in with the provider: by a code on a television.
        view.findViewById<TextView>(R.id.tveLoginButton).apply {
            // Shown only when the config has a TV-provider account enabled.
            isVisible = config.hasEnabledTveAccount()
            text = ThemeBindings.translate("login.tve.loginWithProvider")
            // The destination is chosen on each click from the device type: the delegated code
            // screen on a television, the provider list on any other device.
            setOnClickListener {
                findNavController().navigate(
                    if (context.isTelevision()) R.id.tveDelegatedLoginFragment else R.id.tveIntegratedLoginProvidersFragment
                )
            }
        }

        // uiState runs the last action for each new view: a view made again (back from registration)
        // loads the form rather than sending the last login again.
        viewModel.dispatch(LoginViewModel.LoginAction.Initial)
        // Idle shows the spinner and a Success goes to onPage. A Failure prefers validation
        // errors, then a non-empty message on the inputs, then the generic error screen.
        viewModel.uiState.observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuthResult.Idle -> binding.loadingSpinner.isVisible = true
                is AuthResult.Success -> onPage(binding, result.data)
                is AuthResult.Failure -> {
                    binding.loadingSpinner.isVisible = false
                    // Only an AuthMetadataException carries metadata; any other cause goes to the
                    // generic error screen.
                    val metadata = (result.error.reason as? AuthMetadataException)?.metadata
                    when {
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
     * signed-in user; otherwise nothing happens and the old form stays. A notification page shows
     * its message against the inputs. Any other type is rendered as a new form wired to the login
     * button.
     */
    private fun onPage(binding: LoginFragmentBinding, component: AuthenticationComponent) {
        binding.loadingSpinner.isVisible = false
        when (component.metadata.type) {
            AuthenticationComponent.Metadata.TYPE_SUCCESS -> if (viewModel.isSignedIn()) {
                // Tracked before the activity closes, with the view model's login request as the
                // binding context.
                analytics.track("action.login", BindingContext(viewModel.buildLoginRequest()))
                onLoggedIn()
            }
            AuthenticationComponent.Metadata.TYPE_NOTIFICATION ->
                showInputError(binding.inputDisplayContainer, component.metadata.message)
            else -> bindInputs(binding.inputDisplayContainer, binding.loginButton, component.display)
        }
    }

    /**
     * A login asked for by a purchase goes on to the subscription screen; otherwise the accounts
     * screens close.
     */
    private fun onLoggedIn() {
        // Only the purchase origin gets the extra step; any other value of comingFrom just
        // finishes the activity.
        if (args.comingFrom == Screens.purchase) {
            // A new authentication activity opens on the purchase screen with the same item and
            // tags before this one finishes, so the user goes on to buy instead of going back.
            tv.accedo.one.app.authentication.AuthenticationActivity.start(
                requireContext(), Screens.purchase, args.itemId, args.entitlementTags
            )
        }
        // Finishes the whole activity, not just this fragment, so the other accounts screens in it
        // close too.
        requireActivity().finish()
    }
}
