/*
 * Builds a VideoPlayerViewModel for an item against a local BackendServer, waits for its playback
 * info and play-next data, then wraps it in BingeWatching together with the config, the
 * preferences and a player from the plugin factory. The test checks that an episode binges into
 * the next season's first episode, then drives CountdownController on the main looper with
 * Robolectric's clock. Finally it shows that turning the autoplay preference off, or playing a
 * movie whose play-next type is UP_NEXT, each turn binge off.
 */
package tv.accedo.one.app.playback.features

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.StubBackedApp
import app.datastore.PreferencesDataStore
import app.playback.CountdownController
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.content.ContentItem

/** What plays after an item, and when: binge for episodes, with the feed's countdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BingeWatchingTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)
    /**
     * A real FragmentActivity gives the player and the views a context, and a new one is made for
     * each test.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun stop() = server.stop()

    private fun bingeFor(itemId: String, preferences: PreferencesDataStore): Pair<BingeWatching, VideoPlayerViewModel> {
        val viewModel = VideoPlayerViewModel(
            app.application, app.playbackRepository, app.contentRepository, app.userDataStore, null, app.beaconRepository,
        )
        // Play-next data is fetched only after playbackInfo arrives, so fetchPlayNext works on a
        // loaded item.
        viewModel.setVideo(itemId, "ITEM", null)
        app.await(viewModel.playbackInfo) { it != null }
        viewModel.fetchPlayNext()
        // The predicate accepts whatever value comes first, so this only waits for an emission.
        app.await(viewModel.playNextMeta) { true }
        // The non-null assertion fails the test if the factory gives no player for this activity.
        val player = app.pluginFactory.getPlayer(activity)!!
        return BingeWatching(app.configRepository, preferences, viewModel, FrameLayout(activity), PlaybackProgress(player)) to viewModel
    }

    @Test
    fun episodesBingeIntoTheNextAfterTheCountdown() {
        // Waits for the first config fetch and then refreshes it, so BingeWatching reads a loaded
        // config.
        runBlocking { app.configRepository.fetchJob?.join(); app.configRepository.refreshConfig() }
        val preferences = PreferencesDataStore(app.application)
        val (binge, viewModel) = bingeFor("series-1-s1-e2", preferences)
        assertTrue(binge.isBingeEnabled())
        // The countdown's length comes from the play-next metadata, not from the client.
        assertEquals(10, viewModel.playNextMeta.value!!.countdownSeconds)
        // The season's last episode is followed by the next season's first.
        val next = viewModel.playNext.value!!.first()
        assertEquals("series-1-s2-e1", next.id)

        // The countdown shows each second and plays the next item when it shows 1.
        val text = TextView(activity).also { activity.setContentView(it) }
        var played: ContentItem? = null
        val countdown = CountdownController(text, "bingeWatching.countdown").apply { onFinishedListener = { played = it } }
        // The !! on countdownSeconds fails the test if the feed gave none.
        countdown.start(viewModel.playNextMeta.value!!.countdownSeconds!!, next)
        assertEquals(ThemeBindings.bindingContext.translate(key = "bingeWatching.countdown", count = 10), text.text.toString())
        // Robolectric's clock moves only when idled: after 8.9 s the 10-second count shows 2 and
        // nothing has played yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8_900))
        assertNull(played)
        assertEquals(ThemeBindings.bindingContext.translate(key = "bingeWatching.countdown", count = 2), text.text.toString())
        // At 9.1 s the tick that would show 1 has passed, so the finished listener has received
        // the next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(next, played)

        // Turning autoplay off, or a movie (up next, not binge), plays nothing by itself.
        preferences.setBoolean("autoplay", false)
        assertFalse(binge.isBingeEnabled())
        // Restored before the movie is checked, so its false result comes from the item type
        // alone.
        preferences.setBoolean("autoplay", true)
        val (movie, movieModel) = bingeFor("movie-1", preferences)
        assertEquals("UP_NEXT", movieModel.playNextMeta.value!!.type)
        assertFalse(movie.isBingeEnabled())
    }
}
