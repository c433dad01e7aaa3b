/*
 * Shows the authentication welcome screen, which has a register button, a login button and the app
 * logo. It inflates the view binding in onCreateView and keeps it only until onDestroyView.
 * onViewCreated translates and styles the buttons and wires them to navigation actions.
 */
package tv.accedo.one.app.authentication.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.authentication.pages.AuthWelcomeFragmentBase
import app.ui.binding.AuthenticationWelcomeBinding
import app.ui.style.ButtonStyler
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.basic.ButtonComponent

@AndroidEntryPoint
class AuthWelcomeFragment : AuthWelcomeFragmentBase() {
    /**
     * This is non-null only between onCreateView and onDestroyView.
     */
    private var binding: AuthenticationWelcomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = AuthenticationWelcomeBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the binding is null, the whole setup is skipped silently.
        binding?.run {
            // These views are nullable in the binding, so each block runs only when the inflated
            // layout provides that view.
            createAccountButton?.run {
                text = ThemeBindings.translate("button.register")
                // The register button gets the secondary design and the login button gets the
                // primary one, which makes login the emphasised action.
                ButtonStyler.apply(this, ButtonComponent.Design.SECONDARY)
                setOnClickListener {
                    findNavController().navigate(R.id.action_authWelcome_to_register)
                }
            }
            loginButton?.run {
                text = ThemeBindings.translate("button.login")
                ButtonStyler.apply(this, ButtonComponent.Design.PRIMARY)
                setOnClickListener {
                    findNavController().navigate(R.id.action_authWelcome_to_login)
                }
            }

            appLogo?.run {
                // The logo is loaded through ResourceLoader, which OneApplication.onCreate
                // configures with the application.
                ResourceLoader.loadAppImage(this, ResourceLoader.AppImage.APP_LOGO)
            }
        }
    }
}
