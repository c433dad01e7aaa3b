/*
 * Starts a BackendServer on a free port, stops it after building UserAssetsViewModel, and then
 * expects the watch-history page load to give a non-null error on the errors stream whose code is
 * NetworkErrorCodes.NO_CODE.
 */
package tv.accedo.one.app.user

import android.app.Application
import app.StubBackedApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.core.network.NetworkErrorCodes

/** A user assets page whose call fails: the error comes on its own stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAssetsViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @Test
    fun aFailedPageCallComesAsAnError() {
        // runBlocking waits for the config fetch to finish before stop(), so the page load is the
        // only call that meets the stopped server.
        runBlocking { app.configRepository.refreshConfig() }
        val viewModel = UserAssetsViewModel(app.application, app.configRepository, app.dynamicUiRepository, app.parser)
        server.stop()
        viewModel.loadPage(UserAssetsType.WATCH_HISTORY)
        assertEquals(NetworkErrorCodes.NO_CODE, app.await(viewModel.errors) { it != null }?.code)
    }
}
