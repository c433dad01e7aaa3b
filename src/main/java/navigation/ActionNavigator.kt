/*
 * Turns declarative OneAction objects from the UI into concrete behaviour. That behaviour covers
 * navigation-graph transitions, starting activities for login, playback, email, sharing and
 * browsing, favorites requests and logout. onAction is the single entry point: it writes
 * action-scoped values into the shared ResourceBindings, layers the caller's BindingContext over
 * ThemeBindings, and dispatches by action subtype to a private handler. Handlers check runtime
 * feature flags, resolve templated parameters through the binding context, and run repository work
 * in a coroutine scope chosen from the context's lifecycle. Because the constructor is private,
 * ActionNavigatorFactory builds instances, and the companion's resolveTarget maps navigate actions
 * to a destination id and argument bundle that createFragment also reuses.
 */
package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator

import app.di.repository.ComponentViewFactory.ActionListener
import databinding.condition.BindingDictionaryFactory
import app.cast.CastViewModelProvider
import app.datastore.UserDataStore
import app.di2.IntentFactory
import app.epg.EpgDetailsFragmentArgs
import app.extensions.findActivity
import app.extensions.getValueByKeyPath
import app.extensions.hasEnabledCast
import app.extensions.hasEnabledFavorites
import app.extensions.hasEnabledIap
import app.extensions.hasEnabledProgramListSchedule
import app.extensions.hasEnabledSearch
import app.extensions.hasEnabledVideoPlayer
import app.extensions.hasEnabledWatchHistory
import app.extensions.isNetworkConnected
import app.extensions.isOfflineModeEnabled
import app.extensions.isTablet
import app.extensions.isTelevision
import app.iap.IAPFragmentArgs
import logging.Logger
import app.page.PageFragmentArgs
import component.parser.OneComponentParser
import app.playback2.AuthRepository
import app.playback2.ConfigRepository
import app.playback2.EpgRepository
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import app.search.SearchFragmentArgs
import app.ui.util.showErrorForActivity
import app.ui.util.showLinkDialog
import app.ui.util.showMessageForActivity
import app.ui.util.createChooserIntent
import app.userassets.UserAssetsFragmentArgs

import org.json.JSONObject

import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl

import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.app.playback.VideoPlayerActivity
import tv.accedo.one.app.user.UserAssetsType
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ResourceBindings
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionAddToFavorites
import tv.accedo.one.core.model.OneActionAuthenticate
import tv.accedo.one.core.model.OneActionEmail
import tv.accedo.one.core.model.OneActionItemAction
import tv.accedo.one.core.model.OneActionLogin
import tv.accedo.one.core.model.OneActionNavigate
import tv.accedo.one.core.model.OneActionNavigateExternalLink
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.OneActionPurchase
import tv.accedo.one.core.model.OneActionRegister
import tv.accedo.one.core.model.OneActionRemoveFromFavorites
import tv.accedo.one.core.model.OneActionSearch
import tv.accedo.one.core.model.OneActionSecondScreenLogin
import tv.accedo.one.core.model.OneActionShare
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.ContentItem

import com.bloomberg.btva.R

/**
 * A class for handling actions and turning them into activity / fragment transitions or running other actions
 * (like player or browser).
 */
class ActionNavigator
/**
 * Private so that instances come only through ActionNavigatorFactory.create, which supplies the
 * injected repositories alongside the per-screen context and NavController.
 */
private constructor(
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val epgRepository: EpgRepository,
    private val navController: NavController,
    private val analytics: OneAnalytics,
    private val authRepository: AuthRepository,
    private val userDataStore: UserDataStore,
    private val userRepository: UserRepository
) : ActionListener {

    // Read once when the navigator is built, so the feature flags checked by play, purchase and
    // search reflect the config at that moment; resolveTarget instead reads the config again on
    // every call.
    private val config: S3Config = configRepository.getS3Config()
    // Built once and reused for every navController.navigate call made by this instance.
    private val navOptions: NavOptions = NavOptionsFactory.create(context)
    // Resolved once, only for choosing the coroutine scope; the handlers look the activity up
    // again from context on each call.
    private val activity: Activity? = context.findActivity()

    /**
     * The scope to be used for longer operations, preferring the lifecycle-aware scope of the
     * context or of its activity, otherwise global scope.
     */
    private val scope: CoroutineScope = when {
        // Prefers the context's own lifecycle so launched work is cancelled when that owner is
        // destroyed; GlobalScope, the last resort, is tied to no lifecycle.
        context is LifecycleOwner -> context.lifecycleScope
        activity is LifecycleOwner -> activity.lifecycleScope
        else -> GlobalScope
    }

    /**
     * Shows an error message to the user, if the context belongs to an activity.
     *
     * @param error The error to show.
     */
    override fun onEvent(error: ServiceResult.Error<*>) {
        // Only a FragmentActivity can show the error UI; any other host, or none, means the error
        // is only logged.
        when (val fragmentActivity = context.findActivity() as? FragmentActivity) {
            // When the error carries no throwable reason, an Exception named after the error code
            // is created so the logger still receives one.
            null -> Logger.error(
                error.reason ?: Exception(error.code.name),
                "NavigationListener not in an activity, not showing $error."
            )
            else -> fragmentActivity.showErrorForActivity(configRepository, error)
        }
    }

    /**
     * Runs the action with given binding context.
     * @param action The action to run.
     * @param context The context to use in resolving and running.
     */
    override fun onAction(action: OneAction, context: BindingContext) {

        // Put the component names and values to the binding context
        ResourceBindings.addDictionary(
            BindingDictionaryFactory.createDictionary(
                rootKey = "action",
                dictionary = mapOf(
                    "page" to null,
                    "container" to null
                )
            )
        )

        // The action dictionary is filled from the caller's context. Screen, page, container and
        // item are copied by key path. isHomePage compares the HOME page id from config with
        // page.componentId, and a missing or non-string id compares as an empty string. fromUser
        // is always true.
        ResourceBindings.addDictionary(
            BindingDictionaryFactory.createDictionary(
                rootKey = "action",
                dictionary = mapOf(
                    "screen" to context.dictionary.getValueByKeyPath("screen".split(".")),
                    "page" to context.dictionary.getValueByKeyPath("page".split(".")),
                    "container" to context.dictionary.getValueByKeyPath("container".split(".")),
                    "item" to context.dictionary.getValueByKeyPath("item".split(".")),
                    "isHomePage" to (configRepository.getConfig().pages["HOME"] == context.dictionary.getValueByKeyPath("page.componentId".split(".")) as? String ?: ""),
                    "fromUser" to true
                )
            )
        )

        // Handlers receive the theme bindings combined with the caller's context, so templates can
        // reference both theme values and the action's own data.
        val bindingContext = ThemeBindings.plus(context)
        // Branches are tested top to bottom, so a type matching several cases takes the first one;
        // any action matching none is only logged and otherwise ignored.
        when (action) {
            is OneActionNavigateExternalLink -> openLink(action)
            is OneActionNavigate -> navigate(action, bindingContext)
            is OneActionPlay -> play(action, bindingContext)
            is OneActionShare -> share(action, bindingContext)
            is OneActionAuthenticate -> authenticate(action, bindingContext)
            is OneActionSearch -> search(action)
            is OneActionPurchase -> purchase(action, bindingContext)
            is OneActionAddToFavorites -> addToFavorites(action, bindingContext)
            is OneActionRemoveFromFavorites -> removeFromFavorites(action, bindingContext)
            is OneActionEmail -> sendEmail(action, bindingContext)
            is OneActionItemAction -> runItemAction(action, bindingContext)
            else -> Logger.warn("Unrecognized action, ignoring: $action.")
        }
    }

    // Adds the item to the user's favorites after two gates: a connected network when an activity
    // is present, and a logged-in user according to the binding dictionary. Analytics is recorded
    // only for a ServiceResult.Success; any other result ends without feedback.
    private fun addToFavorites(
        action: OneActionAddToFavorites,
        bindingContext: BindingContext,
    ) {
        val fragmentActivity = context.findActivity() as? FragmentActivity
        // Without a FragmentActivity the network check is skipped and the request goes ahead.
        if (fragmentActivity != null && !fragmentActivity.isNetworkConnected()) {
            fragmentActivity.showMessageForActivity(
                "favorites.networkConnection.title",
                "favorites.networkConnection.message"
            )
            return
        }

        // A missing or non-Boolean user.isLoggedIn value counts as logged out, which opens the
        // login screen instead of calling the repository.
        val isLoggedIn = bindingContext.dictionary.getValueByKeyPath("user.isLoggedIn".split(".")) as? Boolean
            ?: false

        if (!isLoggedIn) {
            AuthenticationActivity.start(context, "LOGIN")
        } else scope.launch(Dispatchers.Main) {
            // The item id and type are resolved as templates against the binding context and sent
            // on the IO dispatcher, while the result is handled back on Main.
            val result = withContext(Dispatchers.IO) {
                userRepository.addFavorite(
                    bindingContext.resolve(action.parameters.itemId),
                    bindingContext.resolve(action.parameters.itemType))
            }
            if (result is ServiceResult.Success) {
                analytics.track("action.favoritesAdd", bindingContext)
            }
        }
    }

    // Acts as a toggle driven by the stored auth state: any state other than LOGGED_IN opens
    // AuthenticationActivity, otherwise the user is logged out. It runs in a coroutine in the
    // navigator's scope and returns its Job, which callers such as navigate do not wait for.
    private fun authenticate(
        action: OneActionAuthenticate,
        bindingContext: BindingContext,
    ) = scope.launch {
        val authState = userDataStore.getAuthState()

        if (authState != AuthState.LOGGED_IN) {
            // Only OneActionLogin and OneActionSecondScreenLogin choose their own screens; every
            // other authenticate action opens REGISTER.
            val startScreen = when (action) {
                is OneActionLogin -> "LOGIN"
                is OneActionSecondScreenLogin -> "SECOND_SCREEN_LOGIN"
                else -> "REGISTER"
            }

            // The current item's id and entitlement tags, when present in the binding context, are
            // passed to AuthenticationActivity with the start screen. Tags stored as anything
            // other than an ArrayList become null.
            val contentId: String? = bindingContext.dictionary.getValueByKeyPath("item.id".split(".")) as? String
            val drmEntitlementTags: Array<String>? = (bindingContext.dictionary.getValueByKeyPath("item.video.entitlementTags".split(".")) as? ArrayList<String>)
                ?.toTypedArray()

            AuthenticationActivity.start(context, startScreen, contentId, drmEntitlementTags)
        } else {
            // The logout is tracked right after the repository call returns, with no check of its
            // outcome.
            authRepository.logout()
            analytics.track("action.logout", bindingContext)
        }
    }

    // The BindingContext parameter shadows the class's context property, which is why
    // startActivity goes through this.context. Recipient, subject and body are evaluated from the
    // action's params with an empty-string fallback, and the chooser title comes from the
    // settings.feedback.title translation.
    private fun sendEmail(
        action: OneActionEmail,
        context: BindingContext,
    ) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"

        val emailRecipient: String =
            context.evaluate(action.params.recipient, "")
        val emailTitle: String =
            context.evaluate(action.params.subject, "")
        val message: String =
            context.evaluate(action.params.message, "")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailRecipient))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle)
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)

        try {
            this.context.startActivity(
                Intent.createChooser(
                    emailIntent,
                    context.translate("settings.feedback.title")
                )
            )
        } catch (ex: ActivityNotFoundException) {
            // Without an app able to handle the chooser, the action is only logged.
            Logger.warn("There are no email clients installed")
        }
    }

    // Login, register and second-screen-login destinations bypass the navigation graph and go
    // through authenticate, which opens AuthenticationActivity, or logs out a user who is already
    // logged in. Every other navigate action is mapped by resolveTarget to a destination id and
    // arguments. A null target, meaning the destination is unsupported or its feature is disabled,
    // is only logged.
    private fun navigate(
        action: OneActionNavigate,
        bindingContext: BindingContext,
    ) {

        // Show login screen
        if (action is OneActionNavigateInternal && (action.parameters.destination == "LOGIN" || action.parameters.destination == "REGISTER" || action.parameters.destination == "SECOND_SCREEN_LOGIN")) {
            val loginAction: OneActionAuthenticate =
                when (action.parameters.destination) {
                    "LOGIN" -> OneActionLogin.instance()
                    "SECOND_SCREEN_LOGIN" -> OneActionSecondScreenLogin.instance()
                    else -> OneActionRegister.instance()
                }

            authenticate(loginAction, bindingContext)

            return
        }

        val target =
            action.resolveTarget(
                context,
                configRepository,
                epgRepository,
                bindingContext
            )

        when (target) {
            null ->
                Logger.warn("Navigation target unsupported, or disabled: $action")
            else ->
                navController.navigate(
                    target.first,
                    target.second,
                    navOptions
                )
        }
    }

    // Template parameters are resolved against the theme bindings off the main thread, each
    // becoming a dictionary keyed by its parameter name. The link is then resolved against only
    // those dictionaries. On a television the link is shown in a dialog with an optional QR code
    // URL; elsewhere it opens in a Custom Tab.
    private fun openLink(action: OneActionNavigateExternalLink) =
        scope.launch(Dispatchers.Main) {

            // Resolve the template parameters into binding dictionaries
            val templateDict = withContext(Dispatchers.Default) {
                action.parameters.templateParameters.map { (key, value) ->
                    BindingDictionaryFactory.createDictionary(key, ThemeBindings.resolve(value))
                }

            }

            val link = BindingContext(*templateDict.toTypedArray()).resolve(action.parameters.link)

            if (context.isTelevision()) {
                val qrCodeUrl =
                    try {
                        action.parameters.qrCodeUrl.toHttpUrl().newBuilder().apply {
                            templateDict.forEach {
                                addQueryParameter(it.rootKey, it.dictionary as? String)
                            }
                        }.build().toString()
                    } catch (ex: IllegalArgumentException) {
                        // A malformed qrCodeUrl makes toHttpUrl throw IllegalArgumentException;
                        // the dialog is still shown, just with a null QR URL.
                        Logger.warn("Can not use qrCodeUrl, as the qrCodeUrl was malformed: $ex")
                        null
                    }
                when (val fragmentActivity = context.findActivity() as? FragmentActivity) {
                    // No dialog can be shown without a FragmentActivity, so the link is dropped.
                    null -> Unit
                    else -> fragmentActivity.showLinkDialog(link, qrCodeUrl)
                }
            } else {
                val builder = CustomTabsIntent.Builder().build()
                builder.launchUrl(context, Uri.parse(link))
            }
        }

    // Resolves the item id and type from templates, then chooses between casting and the local
    // player. An id that resolves to an empty string stops the action with a warning.
    private fun play(
        action: OneActionPlay,
        bindingContext: BindingContext,
    ) {

        val itemId = action.parameters.itemId
        val contentId = bindingContext.resolve(itemId)
        val contentType =
            bindingContext.resolve(action.parameters.itemType)
        // The EPG search parameters are passed on unresolved, unlike the id and type.
        val epgSearchParameters = action.parameters.itemSearchParams
        val fragmentActivity = context.findActivity() as? FragmentActivity

        if (contentId.isEmpty()) {
            Logger.warn(
                "Play action itemId '${action.parameters.itemId}' resolved to empty string for: $action"
            )
        } else {

            // Casting takes priority over the local player while a cast session is connected.
            // All conditions must hold, otherwise playback falls through to the player check below.
            if (config.hasEnabledCast() && fragmentActivity is CastViewModelProvider && fragmentActivity.castViewModel.isCastAvailable() &&
                fragmentActivity.castViewModel.isCastConnected
            ) {
                fragmentActivity.castViewModel.playOnCast(contentId, contentType, epgSearchParameters)
                return
            }

            // When casting is not used, playback needs the video player feature; the player
            // activity gets the id, type and EPG search parameters.
            if (config.hasEnabledVideoPlayer()) {
                context.startActivity(
                    VideoPlayerActivity.Helper.createIntent(
                        context,
                        contentId,
                        contentType,
                        epgSearchParameters
                    )
                )

                // Only logs the deep link matching this playback: for content type MOVIE and id
                // 123 it reads the deeplink_appscheme value followed by :/playback/movie/123.
                val appscheme = context.getString(R.string.deeplink_appscheme)
                Logger.debug(
                    "DEEPLINK: $appscheme:/playback/${contentType.lowercase()}/$contentId"
                )
            } else {
                Logger.warn("No player enabled in runtime config. Play action ignored.")
            }
        }
    }

    // Opens the in-app purchase screen when IAP is enabled. The action's own itemId and
    // entitlementTags take precedence, and each falls back separately to item.id and
    // item.video.entitlementTags in the binding context. Either value can end up null.
    private fun purchase(
        action: OneActionPurchase,
        bindingContext: BindingContext,
    ) {
        if (config.hasEnabledIap()) {
            val contentId = action.itemId ?: bindingContext.dictionary.getValueByKeyPath("item.id".split(".")) as? String
            val entitlementTags = action.entitlementTags ?: (bindingContext.dictionary.getValueByKeyPath("item.video.entitlementTags".split(".")) as? ArrayList<String>)
                ?.toTypedArray()

            navController.navigate(
                R.id.IAPFragment,
                IAPFragmentArgs(contentId, entitlementTags).toBundle(),
                navOptions
            )
        } else {
            Logger.warn("IAP disabled in runtime config. Purchase action ignored.")
        }
    }

    // Mirrors addToFavorites with the same network and login gates, calling removeFavorite and
    // tracking action.favoritesRemove only on success.
    private fun removeFromFavorites(
        action: OneActionRemoveFromFavorites,
        bindingContext: BindingContext,
    ) {
        val fragmentActivity = context.findActivity() as? FragmentActivity
        if (fragmentActivity != null && !fragmentActivity.isNetworkConnected()) {
            fragmentActivity.showMessageForActivity(
                "favorites.networkConnection.title",
                "favorites.networkConnection.message"
            )
            return
        }

        val isLoggedIn = bindingContext.dictionary.getValueByKeyPath("user.isLoggedIn".split(".")) as? Boolean
            ?: false

        if (!isLoggedIn) {
            AuthenticationActivity.start(context, "LOGIN")
        } else scope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                userRepository.removeFavorite(
                    bindingContext.resolve(action.parameters.itemId),
                    bindingContext.resolve(action.parameters.itemType))
            }
            if (result is ServiceResult.Success) {
                analytics.track("action.favoritesRemove", bindingContext)
            }
        }
    }

    // Runs an action stored as data in the binding context. The path is treated as a template only
    // when it contains {{, then split on dots into a key path, so item.actions.primary looks up
    // item, then actions, then primary. A value that is not a map, or an empty map, ends with a
    // warning.
    private fun runItemAction(action: OneActionItemAction, bindingContext: BindingContext) {
        val path = action.parameters.path
        val resolvedPath = if (path.contains("{{")) bindingContext.resolve(path) else path
        val content = bindingContext.dictionary.getValueByKeyPath(resolvedPath.split(".")) as? Map<*, *> ?: emptyMap<Any?, Any?>()
        if (content.isEmpty()) {
            Logger.warn("Can not find ItemAction's path ( $path ) in the bindingContext.")
            return
        }

        try {
            // The map is serialized to JSON and decoded with the component parser's Json instance,
            // so any OneAction subtype can be rebuilt from it; parse failures are logged and
            // swallowed.
            val serializedString = JSONObject(content).toString()
            val oneAction = OneComponentParser.json.decodeFromString(OneAction.serializer(), serializedString)
            // A decoded item action is refused, since dispatching it could lead back here
            // indefinitely; any other action is dispatched through onAction.
            if (oneAction !is OneActionItemAction) {
                Logger.debug("Processing OneActionItemAction: $oneAction")
                onAction(oneAction)
            } else {
                Logger.warn("Stop processing OneActionItemAction as it may cause infinite recursion")
            }
        } catch (ex: Exception) {
            Logger.error(ex, "Can not parse ItemAction: $content")
        }

    }

    // The query from the action is passed as SearchFragment arguments; with search disabled the
    // action is only logged.
    private fun search(action: OneActionSearch) {
        if (config.hasEnabledSearch()) {
            navController.navigate(
                R.id.searchFragment,
                SearchFragmentArgs(action.params.query).toBundle(),
                navOptions)
        } else {
            Logger.warn("Search is disabled in runtime config. Search action ignored.")
        }
    }

    // Picks the shared text in priority order: the item's refsShare resolved as a template, then
    // the action's link evaluated against the context, then a web URL built from the item. The
    // result is added under the url key so the share.socialShare and share.socialSelector
    // translations can embed it. After that the chooser is started and the share is tracked.
    private fun share(
        action: OneActionShare,
        bindingContext: BindingContext,
    ) {
        // linkAlias wins whenever it is non-null, even if empty; an empty alias skips the link
        // branch and falls to the item URL.
        val link = action.parameters.linkAlias ?: action.parameters.link

        val item = bindingContext.dictionary.getValueByKeyPath("item".split(".")) as? ContentItem
        val refsShare = item?.refsShare
        val share = when {

            // Refs item was found, use refs share data
            refsShare != null && refsShare.isNotEmpty() -> bindingContext.resolve(refsShare)

            // Fallback to using link alias or link
            link != null && link.isNotEmpty() -> bindingContext.evaluate(link, link)

            // Fallback to using item data
            else -> {
                // The host comes from the deeplink_webhost resource. The path is details/, then
                // the item's subtype and type through the downcase filter, then its id, each
                // separated by a slash.
                val webHost = context.getString(R.string.deeplink_webhost)
                Uri.Builder()
                    .scheme("https")
                    .authority(webHost)
                    .appendEncodedPath(bindingContext.resolve("details/{{item.subtype | downcase}}/{{item.type | downcase}}/{{item.id}}"))
                    .build()
            }
        }

        val shareBindingContext = bindingContext.plusElement(BindingDictionaryFactory.createDictionary("url", share))

        val socialShare = shareBindingContext.translate("share.socialShare")
        val socialSelector = shareBindingContext.translate("share.socialSelector")
        val shareIntent = IntentFactory.textIntent(socialShare).createChooserIntent(socialSelector)

        context.startActivity(shareIntent)
        analytics.track("action.share", shareBindingContext)
    }

    // Singleton holding the long-lived injected dependencies, so each screen only supplies its own
    // context and NavController.
    @Singleton
    class ActionNavigatorFactory
    @Inject
    constructor(
        private val analytics: OneAnalytics,
        private val authRepository: AuthRepository,
        private val configRepository: ConfigRepository,
        private val userDataStore: UserDataStore,
        private val userRepository: UserRepository,
        private val epgRepositoryProvider: Provider<EpgRepository>
    ) {

        // The EpgRepository is taken from its Provider on each create call rather than at
        // injection time.
        fun create(
            context: Context,
            navController: NavController
        ): ActionNavigator = ActionNavigator(
            context = context,
            configRepository = configRepository,
            epgRepository = epgRepositoryProvider.get(),
            navController = navController,
            analytics = analytics,
            authRepository = authRepository,
            userDataStore = userDataStore,
            userRepository = userRepository
        )
    }

    // Extension functions on OneActionNavigate that need no navigator instance. They can be used
    // wherever a destination id or a ready-made fragment is needed.
    companion object {

        /**
         * Builds the target fragment instead of navigating to it. The destination id from
         * resolveTarget is looked up in the NavController's graph. Only a FragmentNavigator
         * destination is instantiated, by reflection through its class name and no-argument
         * constructor, and it receives the resolved bundle as arguments. Other destination types
         * and unresolved actions give null.
         */
        fun OneActionNavigate.createFragment(
            context: Context,
            navController: NavController,
            configRepository: ConfigRepository,
            epgRepository: EpgRepository,
            bindingContext: BindingContext = ThemeBindings
        ): Fragment? {
            val target =
                resolveTarget(context, configRepository, epgRepository, bindingContext)
            return when (target) {
                null -> null // No navigation target for this action
                else -> {
                    // An id missing from the graph yields a null node here, and so a null
                    // fragment.
                    val navDestination = navController.graph.findNode(target.first)
                    val fragment =
                        (navDestination as? FragmentNavigator.Destination)
                            ?.run {
                                Class.forName(this.className).newInstance() as Fragment
                            }
                    fragment?.apply {
                        this.arguments = target.second
                    }
                }
            }
        }

        /**
         * Resolves this action and returns a [Pair] of destination id and arguments to be
         * passed to the destination, or null when no valid destination is found.
         */
        fun OneActionNavigate.resolveTarget(
            context: Context,
            configRepository: ConfigRepository,
            epgRepository: EpgRepository,
            bindingContext: BindingContext = ThemeBindings
        ): Pair<Int, Bundle>? {
            val (destinationId, arguments) =
                when (val action = this) {
                    is OneActionNavigateInternal -> {
                        val config = configRepository.getS3Config()
                        val destination = action.parameters.destination
                        // Each destination is paired with its arguments only if its feature gate
                        // passes. A disabled feature, an unknown name or UI_TEST returns null from
                        // the whole function, which navigate logs as unsupported.
                        when {
                            destination == "DOWNLOADS" &&
                                config.isOfflineModeEnabled(context) ->
                                R.id.downloadsFragment to bundleOf()
                            destination == "SEARCH" && config.hasEnabledSearch() ->
                                R.id.searchFragment to SearchFragmentArgs().toBundle()
                            destination == "IAP" && config.hasEnabledIap() ->
                                R.id.IAPFragment to bundleOf()
                            destination == "MORE" ->
                                R.id.moreFragment to bundleOf()
                            destination == "TERMS_AND_CONDITIONS" ->
                                R.id.legalTermsAndConditions to
                                    bundleOf()
                            destination == "WATCH_HISTORY" &&
                                config.hasEnabledWatchHistory() ->
                                R.id.userAssetsFragment to
                                    UserAssetsFragmentArgs(UserAssetsType.WATCH_HISTORY)
                                        .toBundle()
                            destination == "FAVORITES" &&
                                config.hasEnabledFavorites() ->
                                R.id.userAssetsFragment to
                                    UserAssetsFragmentArgs(UserAssetsType.FAVORITES).toBundle()
                            destination == "UI_TEST" ->
                                return null
                            destination == "PROGRAM_LIST" &&
                                config.hasEnabledProgramListSchedule() -> {
                                // Televisions and tablets get EPG views: with exactly one channel,
                                // that channel's details open directly, while zero or several
                                // channels open the EPG overview. All other devices use the
                                // program list.
                                when (context.isTelevision() || context.isTablet()) {
                                    true -> {
                                        val channels = epgRepository.channels
                                        when (channels.size) {
                                            1 ->
                                                R.id.epgDetailsFragment to
                                                    EpgDetailsFragmentArgs(
                                                            channels
                                                                .single()
                                                                .id
                                                        )
                                                        .toBundle()
                                            else -> R.id.epgFragment to bundleOf()
                                        }
                                    }
                                    else -> R.id.programListFragment to bundleOf()
                                }
                            }
                            else -> return null
                        }
                    }
                    is OneActionNavigatePage -> {
                        // Try to resolve the alias to a pageId, or use the pageId if not found
                        val contentId =
                            configRepository.getConfig().pages[
                                bindingContext.resolve(action.parameters.pageAlias)] ?: bindingContext
                                .resolve(action.parameters.pageId)

                        // objectId and objectType stay null without a navigationContext, and a
                        // field absent inside it is resolved from an empty template.
                        val objectId =
                            action.parameters.navigationContext?.let {
                                bindingContext.resolve(it.objectId ?: "")
                            }
                        val objectType =
                            action.parameters.navigationContext?.let {
                                bindingContext.resolve(it.objectType ?: "")
                            }
                        val objectSearchParams = action.parameters.navigationContext?.objectSearchParams

                        // The current item is forwarded only when there is no complete object
                        // reference, meaning no navigationContext or an empty object id or type.
                        // Otherwise item is null.
                        val item = when {
                            action.parameters.navigationContext == null || objectId == "" || objectType == "" ->
                                bindingContext.dictionary.getValueByKeyPath("item".split(".")) as? ContentItem
                            else ->
                                null
                        }

                        // Invalid pageId, return null
                        when {
                            contentId.length <= 0 -> return null
                        }

                        R.id.pageFragment to
                            PageFragmentArgs(
                                    contentId,
                                    objectId,
                                    objectType,
                                    objectSearchParams,
                                    item
                                )
                                .toBundle()
                    }
                    else -> return null
                }

            // Only reached when a branch produced a destination; every unsupported case has
            // already returned null.
            return Pair<Int, Bundle>(destinationId, arguments)
        }
    }
}
