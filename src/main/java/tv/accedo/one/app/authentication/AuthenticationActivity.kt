package tv.accedo.one.app.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.auth.AuthenticationActivityArgs
import app.auth.AuthenticationActivityBase
import app.extensions.isTelevision
import app.iap.IAPFragmentArgs
import app.playback2.ConfigRepository
import app.ui.binding.AuthenticationActivityBinding
import com.bloomberg.btva.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import login.navigation.LoginFragmentArgs
import tv.accedo.one.core.analytics.OneAnalytics

/**
 * Hosts the accounts screens (welcome, login, registration, forgot password, second-screen and
 * TV-provider login, subscription) in one navigation graph, starting at the screen named by
 * [AuthenticationActivityArgs.authNavStart].
 */
@AndroidEntryPoint
class AuthenticationActivity : AuthenticationActivityBase() {

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var analytics: OneAnalytics

    private lateinit var binding: AuthenticationActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthenticationActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        val args = AuthenticationActivityArgs.fromBundle(intent.extras ?: Bundle())
        val navHost = supportFragmentManager.findFragmentById(R.id.auth_fragment_container) as? NavHostFragment
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.auth_fragment_container, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        val navController = navHost.navController
        val graph = navController.navInflater.inflate(R.xml.authentication_navigation)
        val (startDestination, startArgs) = resolveStart(args)
        graph.setStartDestination(startDestination)
        // Set on every creation: after a recreation the controller restores its back stack onto it.
        navController.setGraph(graph, startArgs)
    }

    /**
     * The destination and arguments of the first screen. With a TV-provider account alone, login is
     * the provider login: a code for a second screen on a television, the provider list elsewhere;
     * beside other accounts, the login form leads to it.
     */
    private fun resolveStart(args: AuthenticationActivityArgs): Pair<Int, Bundle> {
        val screenArgs = LoginFragmentArgs(args.authNavStart, args.itemId, args.entitlementTags).toBundle()
        return when (args.authNavStart) {
            LOGIN -> if (configRepository.getS3Config().features.accounts.filter { it.enabled }.map { it.key } == listOf("tve")) {
                if (isTelevision()) {
                    R.id.tveDelegatedLoginFragment to Bundle()
                } else {
                    R.id.tveIntegratedLoginProvidersFragment to Bundle()
                }
            } else {
                R.id.loginFragment to screenArgs
            }
            REGISTER -> R.id.registrationFragment to screenArgs
            SECOND_SCREEN_LOGIN -> R.id.secondScreenLoginFragment to screenArgs
            PURCHASE -> R.id.IAPFragment to IAPFragmentArgs(args.itemId, args.entitlementTags).toBundle()
            else -> R.id.authWelcomeFragment to Bundle()
        }
    }

    companion object {
        const val WELCOME = "WELCOME"
        const val LOGIN = "LOGIN"
        const val REGISTER = "REGISTER"
        const val SECOND_SCREEN_LOGIN = "SECOND_SCREEN_LOGIN"
        const val PURCHASE = "PURCHASE"

        /**
         * Opens the accounts screens at [authNavStart]; [itemId] and [entitlementTags] name the
         * content that asked for a login or a subscription.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            authNavStart: String = WELCOME,
            itemId: String? = null,
            entitlementTags: Array<String>? = null,
        ) {
            val intent = Intent(context, AuthenticationActivity::class.java)
                .putExtras(AuthenticationActivityArgs(authNavStart, itemId, entitlementTags).toBundle())
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
