package tv.accedo.one.app.bootstrap

import android.Manifest
import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.StubBackedApp
import app.dalveno.OneDialogFragment
import app.extensions.buildDeviceInfo
import com.bloomberg.btva.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import consent.OneConsentManagementFactory
import driver.Host
import driver.Screen
import java.time.Duration
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendServer
import tv.accedo.one.app.authentication.AuthenticationActivity
import tv.accedo.one.app.customview.SplashView
import tv.accedo.one.app.playback.VideoPlayerActivity

/** The app started from the launcher, as OneApplication and its Dagger component join it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() {
        server.stop()
        // The consent plugin is cached for the life of the process; each test is a fresh start.
        OneConsentManagementFactory.cachedPlugin = null
    }

    private fun BootstrapActivity.exitDialog() =
        supportFragmentManager.findFragmentByTag(BootstrapActivity.EXIT_APP_TAG) as? OneDialogFragment

    private fun launch(): BootstrapActivity {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        return Robolectric.buildActivity(BootstrapActivity::class.java, intent).setup().get()
    }

    private fun startToTheFirstPage(): BootstrapActivity {
        // Notifications are allowed on this device, so the start does not ask for them.
        shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = launch()
        // Config, menu and translations are in: the consent gate (Sourcepoint in the config) is asked first.
        val asked = Screen.waitFor { Screen.find("Accept all") != null }
        assertTrue(Screen.describe(), asked)
        Screen.tap("Accept all")

        // The home page's rows (featured, movies, series, live; "continue" is for signed-in users) with their items.
        val splash = activity.findViewById<SplashView>(R.id.splash_view)
        val started = Screen.waitFor { Screen.views().count { it is RecyclerView } == 4 && !splash.isSplashVisible() }
        assertTrue(Screen.describe() + "\n" + Screen.fragments(activity), started)
        return activity
    }

    /** Taps a menu item and lets its screen come up, as a person would before using it. */
    private fun open(item: String) = Screen.tap(item).also { Screen.idle(3000) }

    private fun shows(vararg texts: String) =
        assertTrue(Screen.describe(), Screen.waitFor { Screen.texts().containsAll(texts.toList()) })

    @Test
    fun startsToTheConfiguredMenuAndTheFirstPage() {
        val activity = startToTheFirstPage()
        val menu = activity.findViewById<BottomNavigationView>(R.id.menu_view).menu
        assertEquals(
            listOf("Home", "Search", "TV guide", "Downloads", "More"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() },
        )
        shows("Paper Planes", "Northern Lights", "Stub News 24")
        // The device info that sign-ins send reports the screen as it stands (320 by 470 here).
        val display = activity.buildDeviceInfo().getValue("display").jsonObject
        val metrics = activity.resources.displayMetrics
        assertEquals(listOf(metrics.widthPixels, metrics.heightPixels), listOf("width", "height").map { display.getValue(it).jsonPrimitive.int })
    }

    @Test
    fun eachMenuItemOpensItsScreenWithTheStandInsContent() {
        startToTheFirstPage()
        // Search: a query shows the matching titles only.
        open("Search")
        Screen.type("search_edit_text", "news")
        shows("Stub News 24", "1 result")
        assertFalse(Screen.texts().contains("Stub Sports"))
        // TV guide: the channels and the selected channel's schedule.
        open("TV guide")
        shows("Morning Briefing", "World Report", "On now")
        assertTrue(Screen.views().any { Screen.idName(it) == "recyclerview_channels" && (it as RecyclerView).adapter!!.itemCount > 0 })
        // Downloads: nothing downloaded yet.
        open("Downloads")
        shows("No downloads yet")
        // More: the configured items; Restore purchases opens its dialog (nothing bought).
        open("More")
        shows("Sign in", "Restore purchases", "English", "Deutsch", "Privacy")
        Screen.tap("Restore purchases")
        shows("No purchases to restore.")
        // About, the last rows down: its labelled markdown link keeps its own address.
        Screen.views().filterIsInstance<RecyclerView>().single { Screen.idName(it) == "more_recyclerView" }.apply { scrollToPosition(adapter!!.itemCount - 1) }
        shows("Stub TV 1.0 · example.com · Help")
        val about = (Screen.find("Stub TV 1.0 · example.com · Help") as TextView).text as Spanned
        val links = about.getSpans(0, about.length, URLSpan::class.java).associate { about.substring(about.getSpanStart(it), about.getSpanEnd(it)) to it.url }
        assertEquals("https://example.com/help", links["Help"])
    }

    @Test
    fun menuItemsOpenInAnyOrder() {
        startToTheFirstPage()
        listOf("More", "Search", "TV guide", "Home", "Downloads").forEach(::open)
        shows("No downloads yet")
    }

    @Test
    fun aTileOpensItsItemsDetailsPage() {
        startToTheFirstPage()
        shows("Paper Planes")
        Screen.tap("Paper Planes")
        shows("Two kids build a glider.", "Play")
    }

    @Test
    fun aPlayableTileStartsThePlayerWithItsItem() {
        val activity = startToTheFirstPage()
        shows("Stub Sports")
        Screen.tap("Stub Sports")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started?.component?.className)
        val extras = started.extras!!.apply { classLoader = VideoPlayerActivity::class.java.classLoader }
        assertEquals("channel-sports", extras.getParcelable<VideoPlayerActivity.PlaybackExtras>(extras.keySet().single())?.videoId)
    }

    @Test
    fun signInOpensFromMoreAndItsFormsWork() {
        val activity = startToTheFirstPage()
        open("More")
        Screen.tap("Sign in")
        val signIn = Robolectric.buildActivity(AuthenticationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shows("Email", "Password", "Forgot password?")
        // Back on the registration form returns to the login form.
        Screen.tap("Create an account")
        shows("Repeat password")
        signIn.onBackPressedDispatcher.onBackPressed()
        shows("Email", "Password", "Forgot password?")
        assertFalse(signIn.isFinishing)
        // Empty, the form cannot be sent; a malformed email gets the form's message at its field.
        assertFalse(Screen.find("loginButton")!!.isEnabled)
        Screen.type("Email", "abc")
        shows("Enter a valid email address.")
    }

    @Test
    fun aFailedConfigFetchShowsItsErrorAndDismissingItClosesTheApp() {
        server.stop()
        val activity = launch()
        assertTrue(Screen.waitFor { activity.exitDialog() != null })
        val dialog = activity.exitDialog()!!
        assertTrue(dialog.dialog?.isShowing == true && Screen.find("button_action_positive") != null)
        dialog.dismiss()
        Screen.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedBootIsRetriedWhenTheAppComesBackToTheForeground() {
        val port = server.port()
        server.stop()
        // Android creates the manifest's providers with the app's new process (Robolectric does not, and keeps
        // ProcessLifecycleOwner from earlier tests): androidx.startup's starts ProcessLifecycleOwner.
        Host.newProcessLifecycle(keepObservers = true)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val intent = app.application.packageManager.getLaunchIntentForPackage(app.application.packageName)!!
        val start = Robolectric.buildActivity(BootstrapActivity::class.java, intent).setup()
        assertTrue(Screen.waitFor { start.get().exitDialog() != null })

        // The person leaves the app with the error shown; the backend is back when they return.
        start.pause().stop()
        // Android's clock moves past the 700 ms after which ProcessLifecycleOwner reports the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val back = BackendServer.start(port)
        try {
            start.restart().resume()
            // The boot starts again (consent is asked next) and the failed boot's error, which would close the app, has gone.
            assertTrue(Screen.describe(), Screen.waitFor { Screen.find("Accept all") != null })
            assertNull(start.get().exitDialog())
        } finally {
            back.stop()
        }
    }
}
