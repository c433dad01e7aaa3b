/*
 * Runs the repositories from StubBackedApp against a fresh BackendServer per test: the config and
 * its stored copy, the anonymous token, login and refresh, and how failed calls come back as
 * ServiceResult.Error codes.
 */
package app.playback2

import android.app.Application
import app.StubBackedApp
import app.remote.api.ServiceResult
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.network.NetworkErrorCodes

/** The repositories, joined as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {
    private val server = BackendServer.start(0)
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server and
     * app, and stop() ends that server afterwards.
     */
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    @Test
    fun configIsLoadedAndCachedForTheNextStart() = runBlocking {
        val repository = app.configRepository
        // Waits for any fetch the repository started on its own, so refreshConfig does not overlap
        // it.
        repository.fetchJob?.join()
        val fetched = repository.refreshConfig()
        assertTrue(fetched is ServiceResult.Success)
        val accounts = repository.getS3Config().features.accounts
        assertTrue(accounts.isNotEmpty())

        // A later start reads the stored config before any call reaches the server.
        server.stop()
        val restarted = app.newConfigRepository()
        restarted.fetchJob?.join()
        assertEquals(accounts, restarted.getS3Config().features.accounts)
    }

    @Test
    fun anonymousHandshakeThenLoginThenRefresh() = runBlocking {
        val auth = app.authRepository
        val anonymous = auth.getToken()
        assertTrue(anonymous.isNotEmpty())
        // getToken yields a token while the state stays LOGGED_OUT, so an anonymous token does not
        // count as signed in.
        assertEquals(AuthState.LOGGED_OUT, app.userDataStore.getAuthState())

        val login = auth.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("password1")))
        assertTrue(login is ServiceResult.Success)
        assertEquals(AuthState.LOGGED_IN, app.userDataStore.getAuthState())
        val signedIn = app.userDataStore.getUserState().token
        assertNotEquals(anonymous, signedIn)

        val refreshed = auth.refreshToken()
        assertTrue(refreshed is ServiceResult.Success)
        // The refresh returns a new token and stores it as the user's token.
        assertNotEquals(signedIn, (refreshed as ServiceResult.Success).data)
        assertEquals(refreshed.data, app.userDataStore.getUserState().token)
    }

    @Test
    fun failedCallsAreMappedToErrorCodes() = runBlocking {
        val missing = app.contentRepository.getItem("no-such-item", "ITEM")
        // The cast throws ClassCastException if the call succeeds, which also fails the test.
        assertEquals(NetworkErrorCodes.NOT_FOUND, (missing as ServiceResult.Error).code)

        val refused = app.authRepository.login(mapOf("email" to JsonPrimitive("user@example.com"), "password" to JsonPrimitive("wrong")))
        assertTrue(refused is ServiceResult.Error)
        assertEquals(AuthState.LOGGED_OUT, app.userDataStore.getAuthState())
    }
}
