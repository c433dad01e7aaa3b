package tv.accedo.one.app.bootstrap

import app.StubBackedApp
import app.dalveno.OneDialogFragment
import com.bloomberg.btva.R
import driver.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import tv.accedo.one.app.customview.SplashView

/**
 * The Amazon Appstore licence check (protection on, a Fire TV) through the served Appstore SDK: this
 * machine has no Appstore, so no licence is granted and the start stops at the licence error.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceCheckTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    @Test
    fun withoutAnAppstoreLicenceTheStartStopsAtTheLicenceError() {
        server.enableFeature("protection", "default")
        shadowOf(app.application.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        val intent = app.application.packageManager.getLaunchIntentForPackage(app.application.packageName)!!
        val activity = Robolectric.buildActivity(BootstrapActivity::class.java, intent).setup().get()

        // The SDK retries binding the Appstore's command service for about 6 s before it answers.
        val refused = Screen.waitFor(30_000) { activity.supportFragmentManager.findFragmentByTag(BootstrapActivity.EXIT_APP_TAG) != null }
        assertTrue(Screen.describe(), refused)
        val dialog = activity.supportFragmentManager.findFragmentByTag(BootstrapActivity.EXIT_APP_TAG) as OneDialogFragment
        assertTrue(dialog.dialog?.isShowing == true)
        assertTrue(Screen.describe(), Screen.texts().containsAll(listOf("Licence check failed", "The app licence could not be verified.")))
        // The app stays behind its splash: no menu, no page, only the dialog.
        assertTrue(activity.findViewById<SplashView>(R.id.splash_view).isSplashVisible())
        assertEquals(Screen.fragments(activity), listOf(dialog), activity.supportFragmentManager.fragments)
    }
}
