package tv.accedo.one.app.user

import android.app.Application
import app.StubBackedApp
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
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.network.NetworkErrorCodes

/** A favourite added through UserRepository, then listed by it and by the favourites page's row; a failed page call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAssetsViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    @Test
    fun favouriteIsAddedThenListed() = runBlocking {
        app.configRepository.refreshConfig()
        app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        assertTrue(app.userRepository.addFavorite("movie-2", "ITEM") is ServiceResult.Success)
        assertEquals(listOf("movie-2"), app.userDataStore.getUserState().favoriteItemIds)
        assertEquals(listOf("movie-2"), (app.userRepository.getFavorites() as ServiceResult.Success).data.data.map { it.id })

        val viewModel = UserAssetsViewModel(app.application, app.configRepository, app.dynamicUiRepository, app.parser)
        viewModel.loadPage(UserAssetsType.FAVORITES)
        val row = app.await(viewModel.page) { true }.data.pageComponent.containerCollections.single().containers.single()
        val listed = app.contentRepository.getFeed(ThemeBindings.evaluate(row.data.feed))
        assertEquals(listOf("movie-2"), (listed as ServiceResult.Success).data.data.map { it.id })

        // With the server gone the page call fails, and the error comes on its own stream.
        server.stop()
        viewModel.loadPage(UserAssetsType.WATCH_HISTORY)
        assertEquals(NetworkErrorCodes.NO_CODE, app.await(viewModel.errors) { it != null }?.code)
    }
}
