/*
 * Starts the app from its launch intent through BootstrapActivity under Robolectric, then signs
 * in, registers, buys, plays and downloads against a BackendServer, the way a person would through
 * the Screen helper. Robolectric records the activities the app starts but does not start them.
 * follow takes the recorded intent, builds that activity and pauses the main screen, and close
 * finishes the activity and resumes the main screen. main is shared state: startToTheFirstPage
 * must run before any other helper. After each test, the server is stopped and state held on
 * classes is reset, because a fresh test instance would not clear it.
 */
package tv.accedo.one.app.authentication

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.StubBackedApp
import com.android.billingclient.api.BillingClient
import consent.OneConsentManagementFactory
import driver.Host
import driver.Screen
import dynamicui.components.ProgressBarView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import stub.backend.BackendServer
import tv.accedo.one.app.bootstrap.BootstrapActivity
import tv.accedo.one.app.playback.VideoPlayerActivity
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionLogin
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.OneActionSecondScreenLogin
import tv.accedo.one.core.model.tve.Mvpd

/**
 * The account jobs (sign-in, registration, second-screen and TV-provider login, sign-out, account
 * deletion, favourites, history, preferences, purchase, Fire TV launcher, downloads) in the app
 * started from the launcher as AppStartTest starts it, against the backend stand-in; the screens
 * the app starts (sign-in, player) are brought up as Android brings them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountsStartTest {
    /**
     * Each test instance gets its own server on a free port. The posts that stand for another
     * device go to its base URL.
     */
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)
    /**
     * Set by startToTheFirstPage, or rebuilt in aNewUsersNextStartAsksForPreferences. follow
     * pauses it and close resumes it.
     */
    private lateinit var main: ActivityController<BootstrapActivity>

    @After
    fun stop() {
        // The consent plugin cache and the billing test state live on classes rather than on this
        // instance, so they are reset here for the next test.
        server.stop()
        OneConsentManagementFactory.cachedPlugin = null
        BillingClient.Testing.reset()
    }

    private fun startToTheFirstPage() {
        // Granted before the activity starts, so the app already holds it when it first checks.
        shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val application = ApplicationProvider.getApplicationContext<Application>()
        // Uses the package's launch intent, the one a launcher sends. setup takes the activity
        // through create, start and resume and makes it visible.
        main = Robolectric.buildActivity(BootstrapActivity::class.java, application.packageManager.getLaunchIntentForPackage(application.packageName)).setup()
        // Waits up to 15 s for the consent choice to show. The screen description becomes the
        // failure message.
        assertTrue(Screen.describe(), Screen.waitFor { Screen.find("Accept all") != null })
        Screen.tap("Accept all")
        // Both titles must appear, which shows that the first page has loaded its content.
        shows("Paper Planes", "Stub News 24")
    }

    /** Taps [item] of the menu and lets its screen come up. */
    private fun open(item: String) {
        // Only texts whose id name starts with navigation_bar_item count, so the same word
        // elsewhere on screen is never tapped. first throws if the menu has no such item.
        val label = Screen.views().first { (it as? TextView)?.text == item && Screen.idName(it).orEmpty().startsWith("navigation_bar_item") }
        // The label itself is not clickable, so the click goes to its nearest clickable ancestor,
        // the menu entry.
        generateSequence(label) { it.parent as? View }.first { it.isClickable }.performClick()
        // A fixed 3 s lets the new screen load before anything is checked.
        Screen.idle(3000)
    }

    /**
     * Fails with the described screen unless all the texts are visible together within 15 s.
     */
    private fun shows(vararg texts: String) =
        assertTrue(Screen.describe(), Screen.waitFor { Screen.texts().containsAll(texts.toList()) })

    /**
     * Hands the action to the launcher activity, as the app's own controls do, then runs the
     * looper for 1 s.
     */
    private fun act(action: OneAction) = main.get().onAction(action).also { Screen.idle(1000) }

    /** The activity [from] started, brought up over it. */
    private fun <T : Activity> follow(type: Class<T>, from: Activity = main.get()): ActivityController<T> {
        // Takes the most recent start request that Robolectric recorded for the activity. It must
        // name the type's class, or the test fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        // The main screen is paused, as Android pauses the activity under a new one, and close
        // resumes it.
        main.pause()
        return Robolectric.buildActivity(type, intent).setup().also { Screen.idle(2000) }
    }

    /** [screen] ends itself (or is left with back), and the app's main screen comes back. */
    private fun close(screen: ActivityController<out Activity>, back: Boolean = false) {
        // Back goes through the dispatcher, so callbacks registered on it run as they would for
        // the system back key.
        if (back) (screen.get() as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // The screen must finish itself within 20 s. Nothing here calls finish.
        assertTrue(Screen.describe(), Screen.waitFor(20_000) { screen.get().isFinishing })
        // Takes the finished activity through the rest of its lifecycle before the main screen
        // comes back.
        screen.pause().stop().destroy()
        main.resume()
        Screen.idle(2000)
    }

    /**
     * Reaches sign-in through More and returns the controller, so callers can close it or act on
     * it.
     */
    private fun signInScreen(): ActivityController<AuthenticationActivity> {
        open("More")
        Screen.tap("Sign in")
        return follow(AuthenticationActivity::class.java).also { shows("Email", "Password") }
    }

    private fun signIn() {
        val signIn = signInScreen()
        Screen.type("Email", "user@example.com")
        Screen.type("Password", "password1")
        // loginButton is matched by its id name, since find tries exact text first and then id
        // names.
        Screen.tap("loginButton")
        close(signIn)
        shows("Sign out")
    }

    /** A person on another device: a form posted as a browser posts it; the status answered. */
    private fun post(url: String, vararg fields: Pair<String, String>): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Redirects are not followed, so a redirect's own status, such as 303, is returned
        // unchanged.
        connection.instanceFollowRedirects = false
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Only the values are URL-encoded. The keys are sent as they are, and the fields are
        // joined with &.
        connection.outputStream.use { out -> out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        // Only the status is read. The connection is dropped without reading the body.
        return connection.responseCode.also { connection.disconnect() }
    }

    /** The registration form, from the login form, sent for [email]. */
    private fun register(email: String) {
        // Needs the login form on screen. Both password fields get the same value, so the form's
        // match check passes.
        Screen.tap("Create an account")
        shows("Repeat password")
        Screen.type("Email", email)
        Screen.type("Password", "password2")
        Screen.type("Repeat password", "password2")
        Screen.tap("registerButton")
    }

    /**
     * Throws if nothing has that id or text, or if the view is not a TextView.
     */
    private fun text(id: String) = (Screen.find(id) as TextView).text.toString()

    /**
     * The sign-in activity stays the same throughout. After registration and back, it must still
     * accept the right password and then finish itself.
     */
    @Test
    fun aWrongPasswordIsRefusedOnTheFormWhichStaysAfterRegistrationThenTheUserSignsIn() {
        startToTheFirstPage()
        val signIn = signInScreen()
        Screen.type("Email", "user@example.com")
        Screen.type("Password", "wrong")
        Screen.tap("loginButton")
        shows("Invalid email or password.")
        // To registration and back: the form is there again and the wrong login is not sent again.
        Screen.tap("Create an account")
        shows("Repeat password")
        // Back leaves the registration form but keeps the sign-in activity open.
        signIn.get().onBackPressedDispatcher.onBackPressed()
        shows("Email", "Password", "Forgot password?")
        // The extra 2 s give any repeated login answer time to arrive before the error is checked
        // for.
        Screen.idle(2000)
        assertFalse(Screen.texts().contains("Invalid email or password."))
        Screen.type("Email", "user@example.com")
        Screen.type("Password", "password1")
        Screen.tap("loginButton")
        close(signIn)
        // Back in the app signed in: More offers sign-out and the signed-in items.
        shows("Sign out", "Preferences", "Delete account")
    }

    @Test
    fun registrationRefusesATakenEmailThenSignsTheNewUserIn() {
        startToTheFirstPage()
        val signIn = signInScreen()
        register("user@example.com")
        shows("This email is already registered.")
        Screen.type("Email", "new@example.com")
        Screen.tap("registerButton")
        close(signIn)
        shows("Sign out")
    }

    @Test
    fun forgotPasswordConfirmsAndReturnsToTheLoginForm() {
        startToTheFirstPage()
        signInScreen()
        Screen.tap("Forgot password?")
        shows("Reset password", "Email")
        Screen.type("Email", "user@example.com")
        Screen.tap("resetButton")
        shows("Check your email")
        // The confirmation is dismissed by its OK button, which must lead back to the login form.
        Screen.tap("OK")
        shows("Email", "Password", "Create an account")
    }

    /**
     * Opening a premium title while signed out makes the player ask for sign-in. Its positive
     * button then starts authentication from the player, not from the main screen.
     */
    @Test
    fun theWelcomeScreenOfASignInAskedForByATitleOffersSignInAndRegistration() {
        startToTheFirstPage()
        act(OneActionPlay.instance("movie-premium", "movie"))
        val player = follow(VideoPlayerActivity::class.java)
        shows("Sign in required")
        Screen.tap("button_action_positive")
        follow(AuthenticationActivity::class.java, player.get())
        shows("Register", "Sign in")
        // The literal text button.login must not be among the visible texts.
        assertFalse(Screen.texts().contains("button.login"))
    }

    @Test
    fun aCodeAuthorisedOnAnotherDeviceSignsTheDeviceIn() {
        startToTheFirstPage()
        act(OneActionSecondScreenLogin.instance())
        val signIn = follow(AuthenticationActivity::class.java)
        // Waits until the code view is on screen and has a non-blank code.
        assertTrue(Screen.waitFor { Screen.find("codeText") != null && text("codeText").isNotBlank() })
        // Posts the shown code with credentials to the link shown, as a browser on another device
        // would. The device's sign-in activity must then finish without any input on the device.
        assertEquals(200, post(text("linkText"), "code" to text("codeText"), "email" to "user@example.com", "password" to "password1"))
        close(signIn)
        open("More")
        shows("Sign out")
    }

    @Test
    fun aTvProviderLoginInTheWebViewSignsIn() {
        startToTheFirstPage()
        val signIn = signInScreen()
        Screen.tap("Sign in with your TV provider")
        assertTrue(Screen.waitFor { Screen.find("image_logo") != null })
        Screen.tap("image_logo")
        // Tapping the provider's logo brings up a web view, and its loaded URL carries the login
        // code.
        assertTrue(Screen.describe(), Screen.waitFor { Screen.views().any { it is WebView } })
        val web = Screen.views().filterIsInstance<WebView>().single()
        assertTrue(Screen.waitFor { shadowOf(web).lastLoadedUrl != null })
        // The person signs in on the provider's page; the web view follows its answer back.
        val page = shadowOf(web).lastLoadedUrl
        // The form goes to the page URL without its query. Everything after code= is sent as the
        // code, and 303 is the redirect status.
        assertEquals(303, post(page.substringBefore('?'), "code" to page.substringAfter("code="), "email" to "user@example.com", "password" to "password1"))
        // The shadow web view loads nothing, so the redirect target is reported to its client as a
        // page start. one_status=success there completes the login.
        shadowOf(web).webViewClient.onPageStarted(web, server.baseUrl() + "stub-api/auth/tve/mvpd-cable/done?one_status=success", null)
        close(signIn)
        shows("Sign out")
        // The chosen provider's id must then be bound in the theme bindings.
        assertEquals("mvpd-cable", ThemeBindings.evaluate(Mvpd.BINDING_MVPD_ID))
    }

    @Test
    fun aTvProviderLoginOnAnotherDeviceSignsTheTelevisionIn() {
        // Qualifiers, UI mode and the leanback feature are all set before the app starts, so it
        // runs as on a television.
        RuntimeEnvironment.setQualifiers("+sw540dp-w960dp-h540dp-xlarge-land-television")
        shadowOf(app.application.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        shadowOf(app.application.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        startToTheFirstPage()
        act(OneActionLogin.instance())
        val signIn = follow(AuthenticationActivity::class.java)
        shows("Sign in on another device")
        Screen.tap("Sign in with your TV provider")
        assertTrue(Screen.waitFor { Screen.find("text_code") != null && text("text_code").isNotBlank() })
        // The provider's login URL is built from the server's base URL, and the code is the one
        // the television shows.
        assertEquals(303, post(server.baseUrl() + "stub-api/auth/tve/mvpd-cable/login", "code" to text("text_code"), "email" to "user@example.com", "password" to "password1"))
        close(signIn)
        assertEquals("mvpd-cable", ThemeBindings.evaluate(Mvpd.BINDING_MVPD_ID))
    }

    @Test
    fun signOutThenDeleteTheAccountWhichTheBackendThenRefuses() {
        startToTheFirstPage()
        signIn()
        // Signed out, the app goes back to its first page.
        Screen.tap("Sign out")
        shows("Featured")
        open("More")
        shows("Sign in")
        assertFalse(Screen.texts().contains("Delete account"))
        signIn()
        Screen.tap("Delete account")
        shows("Your account and its data will be deleted for good.")
        // button_delete confirms the deletion, after which the first page shows again.
        Screen.tap("button_delete")
        shows("Featured")
        // The stand-in no longer knows the user.
        val signInAgain = signInScreen()
        Screen.type("Email", "user@example.com")
        Screen.type("Password", "password1")
        Screen.tap("loginButton")
        shows("Invalid email or password.")
        // The refused login must leave the sign-in activity open.
        assertFalse(signInAgain.get().isFinishing)
    }

    @Test
    fun aFavouriteAddedOnTheDetailsPageIsListedThenRemoved() {
        startToTheFirstPage()
        signIn()
        open("Home")
        Screen.tap("Paper Planes")
        shows("Add to my list")
        Screen.tap("Add to my list")
        shows("Remove from my list")
        // The favourites list is opened by an action rather than through the menu.
        act(OneActionNavigateInternal.instance("FAVORITES"))
        shows("My list", "Paper Planes")
        Screen.tap("Paper Planes")
        shows("Remove from my list")
        Screen.tap("Remove from my list")
        shows("Add to my list")
        act(OneActionNavigateInternal.instance("FAVORITES"))
        shows("My list")
        // After removal, the title must be gone from the list entirely, not just marked.
        assertFalse(Screen.texts().contains("Paper Planes"))
    }

    @Test
    fun aPlayedTitleIsInTheWatchHistoryWithItsProgress() {
        startToTheFirstPage()
        signIn()
        open("Home")
        Screen.tap("Paper Planes")
        shows("Play")
        Screen.tap("Play")
        val player = follow(VideoPlayerActivity::class.java)
        // The player runs for 5 s before back closes it.
        Screen.idle(5000)
        close(player, back = true)
        act(OneActionNavigateInternal.instance("WATCH_HISTORY"))
        shows("Continue watching", "Paper Planes")
        // A ProgressBarView must be visible on the history screen.
        assertTrue(Screen.describe(), Screen.views().any { it is ProgressBarView })
    }

    @Test
    fun preferencesFromMoreShowTheChoicesAndSaveThemStayingInMore() {
        startToTheFirstPage()
        signIn()
        Screen.tap("Preferences")
        shows("What do you like?", "Drama", "Crime", "Family")
        Screen.tap("Crime")
        Screen.tap("Save")
        Screen.idle(2000)
        shows("Sign out", "Preferences")
        // Opened again, the saved choices are ticked: the user's drama and now crime.
        Screen.tap("Preferences")
        shows("What do you like?")
        // Checkmarks are counted by id name among visible views, and exactly two must show.
        assertEquals(2, Screen.views().count { Screen.idName(it) == "selection_checkmark" })
    }

    @Test
    fun aNewUsersNextStartAsksForPreferences() {
        startToTheFirstPage()
        val signIn = signInScreen()
        register("new@example.com")
        close(signIn)
        // The launcher activity is destroyed and the consent cache cleared, so the next build runs
        // as a fresh start for the signed-in new user.
        main.pause().stop().destroy()
        OneConsentManagementFactory.cachedPlugin = null
        val application = ApplicationProvider.getApplicationContext<Application>()
        main = Robolectric.buildActivity(BootstrapActivity::class.java, application.packageManager.getLaunchIntentForPackage(application.packageName)).setup()
        shows("What do you like?", "Skip")
        Screen.tap("Skip")
        shows("Paper Planes")
    }

    /**
     * Play services are made available through Host.PlayServicesShadow, for the class named in
     * instrumentedPackages. The cast introduction flag is stored before the app starts.
     */
    @Test
    @Config(shadows = [Host.PlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common.GoogleApiAvailability"])
    fun aPurchaseShowsTheStandInsPlansAndTheStoreAnswersUnpaid() {
        // The device has Google Play services, as a phone from the store does.
        Host.PlayServicesShadow.available = true
        // With Play services the cast button is offered too; its one-time introduction was seen before.
        PreferenceManager.getDefaultSharedPreferences(app.application).edit().putBoolean("googlecast-introOverlayShown", true).commit()
        startToTheFirstPage()
        signIn()
        Screen.tap("Restore purchases")
        shows("No purchases to restore.")
        // The message is tapped before the next step.
        Screen.tap("No purchases to restore.")
        // PLAY without a cast session plays on the device, which asks for a subscription.
        act(OneActionPlay.instance("movie-premium", "movie"))
        val player = follow(VideoPlayerActivity::class.java)
        shows("Subscription required")
        Screen.tap("Subscribe")
        follow(AuthenticationActivity::class.java, player.get())
        // The plans and the price shown come from the server.
        shows("Choose a plan", "Subscribe for €9.99")
        Screen.tap("Subscribe for €9.99")
        shows("Purchase failed", "Your purchase could not be completed.")
    }

    @Test
    fun theFireTvLauncherGetsTheCapabilitiesWhenItAsksAndAgainOnSignInAndOut() {
        ShadowBuild.setManufacturer("Amazon")
        shadowOf(app.application.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        // Lists, oldest first, every broadcast the app sent with the capabilities action.
        val capabilities = { shadowOf(app.application).broadcastIntents.filter { it.action == "com.amazon.device.CAPABILITIES" } }
        startToTheFirstPage()
        val atStart = capabilities().size
        // This broadcast stands for the launcher asking for capabilities. Exactly one more
        // capabilities broadcast must follow within 1 s.
        app.application.sendBroadcast(Intent("com.amazon.device.REQUEST_CAPABILITIES"))
        Screen.idle(1000)
        assertEquals(atStart + 1, capabilities().size)
        // Before sign-in, the reply names the bootstrap activity as the class for signing in.
        assertEquals("tv.accedo.one.app.bootstrap.BootstrapActivity", capabilities().last().getStringExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS"))
        signIn()
        // Signed in, the launcher is told the app plays its titles.
        assertEquals("tv.accedo.one.app.bootstrap.BootstrapActivity", capabilities().last().getStringExtra("amazon.intent.extra.PLAY_INTENT_CLASS"))
        Screen.tap("Sign out")
        shows("Featured")
        // After sign-out, the latest broadcast offers the sign-in class again.
        assertTrue(capabilities().last().hasExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS"))
    }

    @Test
    fun aDownloadFromTheDetailsPageIsListedWithItsStateThenDeleted() {
        startToTheFirstPage()
        Screen.tap("Paper Planes")
        shows("Download")
        Screen.tap("Download")
        open("Downloads")
        shows("Paper Planes")
        // single throws unless exactly one visible list has the id name recycler_view.
        val list = Screen.views().filterIsInstance<RecyclerView>().single { Screen.idName(it) == "recycler_view" }
        // The movie's stream is stored with its segments (some hundreds of them).
        assertTrue(Screen.describe(), Screen.waitFor(60_000) { Screen.find("state") != null && text("state").isNotBlank() })
        // Swiped away, as a person deletes it.
        val swipe = list.run { (0 until itemDecorationCount).map(::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single() }
        // The list's ItemTouchHelper decoration drives the swipes. Its callback, read from the
        // private field mCallback, is told that row 0 was swiped left, as a finished swipe gesture
        // would report it.
        ReflectionHelpers.getField<ItemTouchHelper.Callback>(swipe, "mCallback").onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // Deleting the only download leaves the list's empty message on screen.
        shows("No downloads yet")
    }
}
