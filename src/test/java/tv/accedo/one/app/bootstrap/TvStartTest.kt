/*
 * Starts BootstrapActivity under television resource qualifiers, with the UI mode type set to
 * television and touch mode off, and checks the TV top bar and the TV guide against a local
 * BackendServer. start() grants the notification permission, accepts consent and waits for the
 * home page's content, so each test begins on a loaded home screen. bar() lists the bar's visible
 * items, leaving out the logo and the gap. The sign-in test logs in through the AuthRepository
 * taken from the application's generated component, then waits for the bar that the activity shows
 * to change.
 */
package tv.accedo.one.app.bootstrap

import android.Manifest
import android.app.Application
import android.app.UiModeManager
import android.content.res.Configuration
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.StubBackedApp
import app.playback2.AuthRepository
import com.bloomberg.btva.R
import consent.OneConsentManagementFactory
import driver.Screen
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendServer
import tv.accedo.one.app.OneApplication
import tv.accedo.one.app.navigation.views.OneTopNavigationView

/** The app started on a TV (television UI mode, no touch), as OneApplication joins it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w960dp-h540dp-land-television")
class TvStartTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() {
        server.stop()
        // The cached consent plugin is cleared so that the next test's start asks for consent
        // again.
        OneConsentManagementFactory.cachedPlugin = null
    }

    private fun start(): BootstrapActivity {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The UI mode type, the touch mode and the permission are all set before the activity is
        // built, so they are already in place when the start runs.
        shadowOf(application.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val activity = Robolectric.buildActivity(BootstrapActivity::class.java, intent).setup().get()
        // Consent is asked before any page appears; the "Paper Planes" text shows that the home
        // page has loaded after the tap.
        assertTrue(Screen.describe(), Screen.waitFor { Screen.find("Accept all") != null })
        Screen.tap("Accept all")
        assertTrue(Screen.describe(), Screen.waitFor { Screen.texts().contains("Paper Planes") })
        return activity
    }

    /** The top bar's items as shown: their texts, an icon by its description. */
    private fun BootstrapActivity.bar() = findViewById<OneTopNavigationView>(R.id.menu_view).children
        .filter { it.isVisible && it.id != R.id.logo_container && it.id != R.id.gap }
        .map { (it as? TextView)?.text?.toString() ?: it.contentDescription?.toString() }.toList()

    @Test
    fun theTopBarOffersSignInUntilSignedInThenMyListAndHoldsTheFirstFocus() {
        val activity = start()
        // Signed out, the bar has Sign in in the third slot.
        assertEquals(listOf("Home", "TV guide", "Sign in", "Search", "More"), activity.bar())
        // No hidden tab (the guide, search) takes the focus from the selected item.
        Screen.idle(1000)
        assertEquals("Home", (activity.window.decorView.findFocus() as? TextView)?.text?.toString())

        // The AuthRepository is found by reflection: it is the component's field whose generic
        // type has AuthRepository as its single type argument, read as a javax.inject.Provider;
        // first() throws if no field matches.
        val component = (activity.application as OneApplication).generatedComponent()
        val auth = component.javaClass.declaredFields
            .first { (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == AuthRepository::class.java }
            .apply { isAccessible = true }.get(component) as javax.inject.Provider<*>
        runBlocking {
            (auth.get() as AuthRepository).login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        }
        // The message argument is evaluated before the wait starts, so a failure reports the bar
        // as it was before the sign-in took effect.
        assertTrue(activity.bar().toString(), Screen.waitFor { activity.bar().contains("My list") })
        // After My list, the TV provider's logo slot (the tve account is on; none for a standard sign-in).
        assertEquals(listOf("Home", "TV guide", "My list", "", "Search", "More"), activity.bar())
    }

    @Test
    fun aProgramInTheGuideOpensItsChannelsDetails() {
        start()
        Screen.tap("TV guide")
        assertTrue(Screen.describe(), Screen.waitFor { Screen.texts().contains("Sports Desk") })
        // The first program of a channel's column is the one on air.
        val column = Screen.views().filter { Screen.idName(it) == "recycler_view_schedule" }.first() as RecyclerView
        // Clicking the column's first child opens that program, and the test waits until the play
        // button of its details is shown.
        column.getChildAt(0).performClick()
        assertTrue(Screen.describe(), Screen.waitFor { Screen.find("button_schedule_play")?.isShown == true })
        // "Today" and "LIVE" in the details mark the program that is on air.
        assertTrue(Screen.texts().containsAll(listOf("Today", "LIVE")))
    }
}
