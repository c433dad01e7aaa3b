package tv.accedo.one.app.authentication.pages

import android.app.Application
import androidx.lifecycle.LiveData
import app.StubBackedApp
import app.playback2.AuthMetadataException
import app.remote.api.ServiceResult
import flow.AuthResult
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
import tv.accedo.one.app.authentication.pages.deleteuser.DeleteUserAccountViewModel
import tv.accedo.one.app.authentication.pages.forgotpassword.ForgotPasswordViewModel
import tv.accedo.one.app.authentication.pages.login.LoginViewModel
import tv.accedo.one.app.authentication.pages.login.LoginViewModel.LoginAction.RequestLogin
import tv.accedo.one.app.authentication.pages.register.RegistrationViewModel
import tv.accedo.one.core.datastore.AuthState

/** The account screens' view models, on the app's repositories, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountViewModelsTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    private fun values(vararg pairs: Pair<String, String>) = pairs.associate { it.first to JsonPrimitive(it.second) }

    private fun result(model: () -> LiveData<AuthResult>) = app.await(model()) { it !is AuthResult.Idle }

    /** The server's reason, as the screens show it: a field's messages, else the message. */
    private fun reason(result: AuthResult): AuthMetadataException =
        (result as AuthResult.Failure).error.reason as AuthMetadataException

    @Test
    fun loginRefusesWrongCredentialsAndEmptyFieldsThenSignsIn() {
        val model = LoginViewModel(app.authRepository, app.authUiRepository, app.userDataStore)
        val form = result { model.uiState } as AuthResult.Success
        assertEquals("input", form.data.metadata.type)

        model.dispatch(RequestLogin(values("email" to "user@example.com", "password" to "wrong")))
        assertEquals("Invalid email or password.", reason(result { model.uiState }).metadata.message)
        model.dispatch(RequestLogin(values("email" to "user@example.com", "password" to "")))
        assertEquals(listOf("Password is required."), reason(result { model.uiState }).metadata.error.validation["password"])
        assertEquals(AuthState.LOGGED_OUT, app.userDataStore.getAuthState())

        model.dispatch(RequestLogin(values("email" to "user@example.com", "password" to "password1")))
        assertEquals("success", (result { model.uiState } as AuthResult.Success).data.metadata.type)
        assertTrue(model.isSignedIn())
        // The sign-in synchronised the profile.
        assertEquals("user-1", app.userDataStore.getUserState().userId)
    }

    @Test
    fun registrationOfATakenAddressIsRefusedOnItsField() {
        val model = RegistrationViewModel(app.authRepository, app.authUiRepository, app.userDataStore)
        assertTrue(result { model.uiState } is AuthResult.Success)
        model.dispatch(
            RegistrationViewModel.RegistrationAction.RequestRegister(
                values("email" to "user@example.com", "password" to "password2", "passwordConfirm" to "password2"),
            )
        )
        val refused = reason(result { model.uiState })
        assertEquals(listOf("This email is already registered."), refused.metadata.error.validation["email"])
        assertEquals(AuthState.LOGGED_OUT, app.userDataStore.getAuthState())
    }

    @Test
    fun forgotPasswordSendsTheResetLink() {
        val model = ForgotPasswordViewModel(app.authRepository, app.authUiRepository)
        assertTrue(result { model.uiState } is AuthResult.Success)
        model.dispatch(ForgotPasswordViewModel.ForgotPasswordAction.RequestResetPassword(values("email" to "user@example.com")))
        val sent = result { model.uiState } as AuthResult.Success
        assertEquals("success", sent.data.metadata.type)
    }

    @Test
    fun deletedAccountEndsTheSessionAndCannotSignInAgain() {
        val credentials = values("email" to "user@example.com", "password" to "password1")
        assertTrue(runBlocking { app.authRepository.login(credentials) } is ServiceResult.Success)
        val model = DeleteUserAccountViewModel(app.userRepository, app.authRepository)
        model.deleteAccount()
        app.await(model.state) { it == DeleteUserAccountViewModel.State.Deleted }
        assertEquals(AuthState.LOGGED_OUT, app.userDataStore.getAuthState())
        assertTrue(runBlocking { app.authRepository.login(credentials) } is ServiceResult.Error)
    }
}
