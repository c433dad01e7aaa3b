/*
 * Runs the second-device login screen off the view model's state stream. onViewCreated sets the
 * translated texts and button actions, then one observer turns each state into a spinner, a code
 * panel, an error or the end of the login. The view binding exists only between onCreateView and
 * onDestroyView, and the observer follows the view's lifecycle to match. The navigation args
 * (comingFrom, itemId, entitlementTags) are passed on unchanged, both to the remote-control login
 * and to a new AuthenticationActivity after a login started by a purchase.
 */
package tv.accedo.one.app.authentication.pages.secondscreenlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.login.secondscreen.SecondScreenLoginDirections
import app.login.secondscreen.SecondScreenLoginFragmentArgs
import app.login.secondscreen.SecondScreenLoginHiltFragment
import app.playback2.ConfigRepository
import app.ui.binding.AuthenticationSecondScreenLoginFragmentBinding
import app.ui.style.ButtonStyler
import app.ui.util.showErrorForFragment
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import flow.Screens
import javax.inject.Inject
import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.basic.ButtonComponent

/**
 * Login with a second device: shows a code, the address to enter it at and a QR code of that
 * address, while the view model polls the backend until the other device completes the login.
 */
@AndroidEntryPoint
class SecondScreenLoginFragment : SecondScreenLoginHiltFragment() {

    @Inject
    lateinit var configRepository: ConfigRepository

    /**
     * Nullable because the view can be destroyed while the fragment lives on; onDestroyView clears
     * it so the fragment holds no views of a destroyed layout.
     */
    private var binding: AuthenticationSecondScreenLoginFragmentBinding? = null

    private val viewModel: SecondScreenLoginViewModel by viewModels()

    private val args by navArgs<SecondScreenLoginFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = AuthenticationSecondScreenLoginFragmentBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy shadows the field, so the click and observer lambdas capture this view's
        // non-null binding rather than reading the field later.
        val binding = binding ?: return

        binding.loadingSpinner.applyColors(false)
        binding.titleText.text = ThemeBindings.translate("login.secondScreen.title")
        binding.signInInformationText.text = ThemeBindings.translate("login.secondScreen.information")
        binding.goToLinkText.text = ThemeBindings.translate("login.secondScreen.goToLink")
        binding.enterCodeText.text = ThemeBindings.translate("login.secondScreen.enterCode")
        binding.getNewCodeButton.text = ThemeBindings.translate("login.secondScreen.newCode")
        ButtonStyler.apply(binding.getNewCodeButton, ButtonComponent.Design.PRIMARY)
        // The view model starts a new flow; the observer below then shows Loading and, once the
        // code comes, EntryCodeArrived.
        binding.getNewCodeButton.setOnClickListener { viewModel.restartSecondScreenFlow() }
        binding.signInWithRemoteButton.text = ThemeBindings.translate("login.secondScreen.signInWithRemote")
        ButtonStyler.apply(binding.signInWithRemoteButton, ButtonComponent.Design.SECONDARY)
        binding.signInWithRemoteButton.setOnClickListener {
            // The same three args go to the login screen so that a login by remote can continue to
            // the same destination.
            findNavController().navigate(
                SecondScreenLoginDirections.actionToLogin(args.comingFrom, args.itemId, args.entitlementTags)
            )
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, at the same
        // point the binding is cleared.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SecondScreenLoginViewModel.State.Loading -> {
                    binding.loadingSpinner.isVisible = true
                    binding.container.isVisible = false
                }
                is SecondScreenLoginViewModel.State.EntryCodeArrived -> {
                    binding.loadingSpinner.isVisible = false
                    binding.container.isVisible = true
                    binding.codeText.text = state.data.codeEntry.code
                    // The url is preferred; an empty url falls back to directUrl. For example, url
                    // "" with a non-empty directUrl shows directUrl.
                    binding.linkText.text = state.data.secondScreen.url.ifEmpty { state.data.secondScreen.directUrl }
                    val qrCodeUrl = state.data.secondScreen.qrCodeUrl
                    // With an empty QR URL the image is hidden and Glide is not called, so no
                    // stale or broken image shows.
                    binding.qrImageView.isVisible = qrCodeUrl.isNotEmpty()
                    if (qrCodeUrl.isNotEmpty()) {
                        Glide.with(binding.qrImageView).load(qrCodeUrl).into(binding.qrImageView)
                    }
                }
                is SecondScreenLoginViewModel.State.Expired -> {
                    binding.loadingSpinner.isVisible = false
                    binding.container.isVisible = true
                    // The code is replaced by the expiry message, and focus moves to the new-code
                    // button so a remote-control user can press it at once.
                    binding.codeText.text = ThemeBindings.translate("login.secondScreen.codeExpired")
                    binding.getNewCodeButton.requestFocus()
                }
                is SecondScreenLoginViewModel.State.LoggedIn -> onLoggedIn()
                is SecondScreenLoginViewModel.State.Error -> {
                    binding.loadingSpinner.isVisible = false
                    // Only the spinner is hidden; the container keeps whatever visibility it had
                    // before the error.
                    showErrorForFragment(configRepository, state.error)
                }
            }
        }
    }

    /**
     * A login asked for by a purchase goes on to the subscription screen; otherwise the accounts
     * screens close.
     */
    private fun onLoggedIn() {
        // For a purchase, a new authentication activity is started before this one finishes, so
        // the purchase flow continues in it. The current activity finishes in every case.
        if (args.comingFrom == Screens.purchase) {
            AuthenticationActivity.start(requireContext(), Screens.purchase, args.itemId, args.entitlementTags)
        }
        requireActivity().finish()
    }
}
