package tv.accedo.one.app.authentication.pages.login.tve.integrated

import android.app.Application
import app.StubBackedApp
import app.di.AppModule
import app.playback2.AuthTveRepository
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
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel.LoginState
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.tve.Mvpd

/** A TV-provider login in the web view: the provider's page, then the app completes the sign-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TveIntegratedLoginWebViewViewModelTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    /** The web view: posts the provider's login form and follows its redirect; the address it ends at. */
    private fun signInAtProvider(loginUrl: String): String {
        val code = Regex("code=([^&]+)").find(loginUrl)!!.groupValues[1]
        val connection = URL(loginUrl.substringBefore('?')).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = "code=$code&email=" + URLEncoder.encode("user@example.com", "UTF-8") + "&password=password1"
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, connection.responseCode)
        return connection.url.toString().also { connection.disconnect() }
    }

    @Test
    fun providerLoginInTheWebViewSignsIn() {
        val repository = AuthTveRepository(
            app.application, AppModule.INSTANCE.provideUserAgent(), app.authService, app.userDataStore,
            Provider { app.userRepository }, app.responseHandler,
        )
        val model = TveIntegratedLoginWebViewViewModel(repository, app.userDataStore)
        model.fetchRedirect("mvpd-cable")
        val redirect = app.await(model.state) { it !is LoginState.LoadingState } as LoginState.RedirectReady

        // Pages before the provider returns change nothing.
        model.urlLoaded(redirect.redirect.targetUrl)
        model.urlLoaded(signInAtProvider(redirect.redirect.targetUrl))

        app.await(model.state) { it == LoginState.SuccessState }
        assertEquals(AuthState.LOGGED_IN, app.userDataStore.getAuthState())
        // The screens name the provider through the tve.mvpd bindings.
        assertEquals("mvpd-cable", ThemeBindings.evaluate(Mvpd.BINDING_MVPD_ID))
    }
}
