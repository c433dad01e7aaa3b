/*
 * Drives the app's HttpDownloadManager, taken from a StubBackedApp on a local BackendServer,
 * through one download that completes and one the server refuses. item() loads each ContentItem
 * through the content repository. After each download, app.await polls the manager's stored
 * download until it reaches its final state, and the refused download also waits on
 * latestErrorEvent for its error.
 */
package tv.accedo.one.app.downloads

import android.app.Application
import app.StubBackedApp
import app.remote.api.ServiceResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.network.NetworkErrorCodes
import tv.accedo.one.core.plugins.interfaces.DownloadManager.DownloadState

/** The config's download plug-in fetching items' streams from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpDownloadManagerTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    private fun item(id: String): ContentItem = runBlocking {
        (app.contentRepository.getItem(id, "ITEM") as ServiceResult.Success).data
    }

    @Test
    fun downloadCompletesIntoAFileAndARefusedOneFails() {
        // ResourceLoader gets the application and the config is refreshed before the manager is
        // read from the app.
        ResourceLoader.setApplication(app.application)
        runBlocking { app.configRepository.refreshConfig() }
        // The cast fails if the configured download plug-in is not HttpDownloadManager.
        val manager = app.downloadManager as HttpDownloadManager

        // A short episode: its playlist's segments are fetched with it.
        manager.download(item("series-1-s1-e2"))
        app.await(runBlocking { manager.getDownload("series-1-s1-e2") }) { it?.state == DownloadState.DOWNLOADED }
        // The downloaded file holds the playlist text, so it begins with the #EXTM3U header.
        assertTrue(manager.getDownloadedFile("series-1-s1-e2")!!.readText().startsWith("#EXTM3U"))

        // Signed out, an item for subscribers is refused: the download is kept as failed and the error reported.
        manager.download(item("movie-premium"))
        app.await(runBlocking { manager.getDownload("movie-premium") }) { it?.state == DownloadState.FAILED }
        // Events are matched by item id, so an error event for any other item does not end the
        // wait.
        val error = app.await(manager.latestErrorEvent) { it.contentItem.id == "movie-premium" }
        assertEquals(NetworkErrorCodes.AUTHENTICATION_REQUIRED, error.error.code)
    }
}
