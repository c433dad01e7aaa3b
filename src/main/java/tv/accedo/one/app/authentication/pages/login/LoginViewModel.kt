/*
 * Runs the login screen with the same action pipeline: dispatch stores an action, and uiState maps
 * it to a LiveData that emits Idle and then a result. Initial fetches the login page. RequestLogin
 * logs in and, only if that succeeds, syncs user content before it reports. buildLoginRequest
 * reads the last dispatched action, so it only yields data after a login request has been
 * dispatched.
 */
package tv.accedo.one.app.authentication.pages.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.playback2.AuthRepository
import app.playback2.AuthUiRepository
import coroutines.DispatcherProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory
import app.datastore.UserDataStore
import flow.AuthResult
import javax.inject.Inject
import kotlinx.serialization.json.JsonPrimitive
import app.remote.api.ServiceResult

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val authUiRepository: AuthUiRepository,
    private val userDataStore: UserDataStore
) : ViewModel() {

    private val actions: MutableLiveData<LoginAction> = MutableLiveData()

    init {
        dispatch(LoginAction.Initial)
    }

    // Collects the submitted login values, leaving out any password fields.
    fun buildLoginRequest(): BindingDictionary {
        val data = mutableMapOf<String, String>()
        // The cast yields null for any other latest action, such as Initial, and that leaves the
        // dictionary empty.
        val loginAction = actions.value as? LoginAction.RequestLogin
        loginAction?.loginValues?.onEach {
            // The match is a case-insensitive substring test, so with the keys email, Password and
            // confirmPassword, only email is kept.
            if (!it.key.contains("password", ignoreCase = true)) {
                // content is the primitive's text form, so numbers and booleans are stored as
                // strings too.
                data[it.key] = it.value.content
            }
        }
        return BindingDictionaryFactory.createDictionary("login", data)
    }

    fun isSignedIn(): Boolean {
        return userDataStore.isLoggedIn
    }

    fun dispatch(action: LoginAction) {
        // Must be called on the main thread, as LiveData setValue requires.
        actions.value = action
    }

    // Builds a new LiveData on every access, driven by the latest dispatched action.
    val uiState: LiveData<AuthResult>
        get() = actions.switchMap { action ->
            liveData(
                context = viewModelScope.coroutineContext + DispatcherProvider.main()
            ) {
                // Idle is emitted first for every action, before any request result.
                emit(AuthResult.Idle)
                when (action) {
                    is LoginAction.Initial -> {
                        val response = authUiRepository.getLoginPage()
                        emit(
                            when (response) {
                                is ServiceResult.Success -> AuthResult.Success(response.data)
                                is ServiceResult.Error -> AuthResult.Failure(response)
                            }
                        )
                    }
                    is LoginAction.RequestLogin -> {
                        val loginResponse = authRepository.login(action.loginValues)
                        when (loginResponse) {
                            is ServiceResult.Success -> {
                                // A successful login still ends in Failure if this sync fails. The
                                // login data is emitted only when both calls succeed.
                                val syncSuccess = authRepository.syncUserContent()
                                when (syncSuccess) {
                                    is ServiceResult.Success -> emit(AuthResult.Success(loginResponse.data))
                                    is ServiceResult.Error -> emit(AuthResult.Failure(syncSuccess))
                                }
                            }
                            is ServiceResult.Error -> emit(AuthResult.Failure(loginResponse))
                        }
                    }
                }
            }
        }

    sealed class LoginAction {
        object Initial : LoginAction()
        data class RequestLogin(val loginValues: Map<String, JsonPrimitive>) : LoginAction()
    }
}
