/*
 * Calls the Retrofit services from StubBackedApp directly, without repositories: the config fetch,
 * login with right and wrong passwords, and adding then listing a favourite.
 */
package app.remote.api

import android.app.Application
import app.StubBackedApp
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stub.backend.BackendServer

/** The app's own Retrofit services, as AppModule builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendServicesTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /**
     * Gives the login body {"values": {"email": ..., "password": ...}} with the fixed test e-mail
     * and the given password.
     */
    private fun credentials(password: String) = buildJsonObject {
        putJsonObject("values") {
            put("email", "user@example.com")
            put("password", password)
        }
    }

    @Test
    fun configIsFetched() = runBlocking {
        val config = app.configService.getConfig("mobile")
        assertTrue(config.runtime?.s3Config?.features?.accounts?.isNotEmpty() == true)
    }

    @Test
    fun loginChecksTheCredentials() = runBlocking {
        val signedIn = app.authService.login(credentials("password1"))
        assertEquals("success", signedIn.metadata.type)
        assertTrue(signedIn.metadata.authResponse!!.token.isNotEmpty())

        // Retrofit's suspend calls throw HttpException for a non-2xx response, so the refusal is
        // caught as an exception and its status is read from it.
        val refused = runCatching { app.authService.login(credentials("wrong")) }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
    }

    @Test
    fun favouriteIsAddedThenListed() = runBlocking {
        // The favourites calls take the raw Authorization value, so the Bearer prefix is added
        // here.
        val token = "Bearer " + app.authService.login(credentials("password1")).metadata.authResponse!!.token
        app.userApi.addFavorites(token, buildJsonObject { put("id", "movie-1"); put("type", "movie") })
        // Lists the user's favourites and keeps only their ids; the fresh server holds no others,
        // so just this one is expected.
        assertEquals(listOf("movie-1"), app.userApi.getFavoritesAll(token).data.map { it.objectId })
    }
}
