/*
 * Checks VideoPlayerViewModel against a local BackendServer: a signed-in user loads movie-1's
 * descriptor, reports where playback stopped, and a fresh view model sees that position on its
 * next load. Reports are sent in the background, so waitForProgress polls the backend until the
 * descriptor holds the reported seconds, and only then is the next view model made.
 */
package tv.accedo.one.app.playback

import android.app.Application
import app.StubBackedApp
import app.playback.resumePosition
import app.remote.api.ServiceResult
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** The player screen's state, loaded from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayerViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /**
     * A new instance each time, so a later load cannot reuse state kept by an earlier view model.
     */
    private fun viewModel() = VideoPlayerViewModel(
        app.application, app.playbackRepository, app.contentRepository, app.userDataStore, null, app.beaconRepository,
    )

    /** The interrupt is sent in the background: waits until the backend has it. */
    private fun waitForProgress(playbackUrl: String, seconds: Int) {
        // Gives up with an error after 10 s and sleeps 20 ms between polls.
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { app.playbackRepository.getPlaybackDescriptor(playbackUrl) }
                .let { (it as? ServiceResult.Success)?.data?.watched?.progress?.seconds != seconds }) {
            check(System.currentTimeMillis() < deadline) { "The interrupt never arrived" }
            Thread.sleep(20)
        }
    }

    @Test
    fun loadsTheDescriptorAndResumesWhereTheInterruptLeftOff() {
        runBlocking {
            app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        }
        val first = viewModel()
        first.setVideo("movie-1", "ITEM", null)
        val item = app.await(first.playbackInfo) { it != null }!!
        assertEquals("movie-1", item.contentItem.id)
        assertTrue(item.playbackInfo.videoStreams.single().url.endsWith("/streams/movie-1/index.m3u8"))
        assertEquals(5370, item.markers.end)
        // A first start with no saved progress begins at 0.
        assertEquals(0L, item.watched.resumePosition())

        // Leaving at 90 s: the next start resumes there.
        first.sendPlaybackInterrupt(90)
        waitForProgress(item.contentItem.videoPlayback!!, 90)
        val next = viewModel()
        next.setVideo("movie-1", "ITEM", null)
        // resumePosition is in milliseconds, so the 90 s sent above reads back as 90 000.
        assertEquals(90_000L, app.await(next.playbackInfo) { it != null }!!.watched.resumePosition())

        // Leaving at the end: watched, the next start is from the beginning.
        next.sendPlaybackInterruptAtEnd()
        // The end report is waited for by the seconds it stores, not by the earlier 90.
        waitForProgress(item.contentItem.videoPlayback!!, 5130)
        val again = viewModel()
        again.setVideo("movie-1", "ITEM", null)
        // A watched title starts again at 0 even though progress was stored for it.
        assertEquals(0L, app.await(again.playbackInfo) { it != null }!!.watched.resumePosition())
    }
}
