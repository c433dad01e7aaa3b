package tv.accedo.one.app.playback.features

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.ContextWrapper
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.StubBackedApp
import app.dalveno.DalveNoDialog
import com.bloomberg.btva.R
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.OneApplication

/** "Still watching?" on a TV, after the config's 2 hours without a key press. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "television")
class DalveNoTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() {
        OneApplication.lastActiveTime = 0
        server.stop()
    }

    @Test
    fun asksAfterTheInactivityThresholdAndStopsOnBack() {
        runBlocking { app.configRepository.fetchJob?.join(); app.configRepository.refreshConfig() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "player").commitNow()
        // The test activity is no Hilt activity: the dialog is attached as its own (already injected) fragment.
        fragment.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                (f as DalveNoDialog).apply {
                    injected = true
                    componentContext = ContextWrapper(context)
                }
            }
        }, false)
        val dalveNo = DalveNo(app.configRepository, fragment)
        assertTrue(dalveNo.isEnabled())
        fun answer(): Boolean? {
            var allowed: Boolean? = null
            activity.lifecycleScope.launch { allowed = dalveNo.isAllowedToContinue() }
            shadowOf(Looper.getMainLooper()).idle()
            return allowed
        }

        // No key press recorded yet, or one within the threshold: playback goes on.
        assertEquals(true, answer())
        OneApplication.lastActiveTime = SystemClock.uptimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        assertEquals(true, answer())

        // Past it, the dialog asks; back stops playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        var allowed: Boolean? = null
        activity.lifecycleScope.launch { allowed = dalveNo.isAllowedToContinue() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(allowed)
        val dialog = fragment.childFragmentManager.fragments.single() as DalveNoDialog
        dialog.requireView().findViewById<android.view.View>(R.id.button_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, allowed)
    }
}
