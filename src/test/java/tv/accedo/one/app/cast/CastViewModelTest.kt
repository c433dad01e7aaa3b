package tv.accedo.one.app.cast

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import app.StubBackedApp
import app.datastore.PreferencesDataStore
import app.cast.CastViewModelProvider
import kotlinx.coroutines.runBlocking
import navigation.ActionNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.playback.VideoPlayerActivity
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneActionPlay

/** Cast is configured, but no cast device nor Play services are here: PLAY opens the player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    class CastHost : FragmentActivity(), CastViewModelProvider {
        override lateinit var castViewModel: CastViewModel
    }

    @After
    fun stop() = server.stop()

    @Test
    fun withoutACastDevicePlayGoesToThePlayer() {
        runBlocking { app.configRepository.fetchJob?.join(); app.configRepository.refreshConfig() }
        val activity = Robolectric.buildActivity(CastHost::class.java).setup().get()
        activity.castViewModel = CastViewModel(
            app.application, app.configRepository, app.contentRepository, app.playbackRepository, app.userDataStore, app.serviceVariations,
        )
        val cast = activity.castViewModel
        cast.initialize(activity)
        assertTrue(cast.isCastEnabled())
        assertFalse(cast.isCastAvailable())
        assertFalse(cast.isCastConnected)

        val navigator = ActionNavigator.ActionNavigatorFactory(
            OneAnalytics(PreferencesDataStore(app.application), app.pluginFactory, app.configRepository), app.authRepository, app.configRepository,
            app.userDataStore, app.userRepository, { app.epgRepository },
        ).create(activity, NavController(activity))
        navigator.onAction(OneActionPlay.instance("movie-1", "ITEM"), ThemeBindings)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        assertEquals(null, cast.castResult.value)
    }
}
