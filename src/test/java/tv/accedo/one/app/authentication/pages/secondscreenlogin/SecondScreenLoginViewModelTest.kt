package tv.accedo.one.app.authentication.pages.secondscreenlogin

import android.app.Application
import app.StubBackedApp
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import tv.accedo.one.app.authentication.pages.secondscreenlogin.SecondScreenLoginViewModel.State
import tv.accedo.one.core.datastore.AuthState

/** The TV shows a code, a user authorises it on another device, and the TV's polling signs in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecondScreenLoginViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /** The second device: the activate page's form, posted as a browser posts it. */
    private fun authorise(url: String, code: String): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = mapOf("code" to code, "email" to "user@example.com", "password" to "password1")
            .entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode.also { connection.disconnect() }
    }

    @Test
    fun codeAuthorisedOnAnotherDeviceSignsTheTvIn() {
        val model = SecondScreenLoginViewModel(app.authRepository, app.userDataStore, Provider { System.currentTimeMillis() })
        val shown = app.await(model.state) { it !is State.Loading } as State.EntryCodeArrived
        assertEquals(200, authorise(shown.data.secondScreen.url, shown.data.codeEntry.code))

        app.await(model.state) { it == State.LoggedIn }
        assertEquals(AuthState.LOGGED_IN, app.userDataStore.getAuthState())
        assertEquals("user-1", app.userDataStore.getUserState().userId)
    }
}
