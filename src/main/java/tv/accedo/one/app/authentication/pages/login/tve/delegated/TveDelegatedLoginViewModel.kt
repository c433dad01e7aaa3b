/*
 * Runs a TV-provider delegated login by polling the auth repository until the user finishes
 * signing in on a second screen, and exposes progress as LiveData. startSecondScreenPolling
 * launches a coroutine in viewModelScope. That coroutine repeatedly calls getTveAuthResponse on
 * the IO dispatcher, sends back the authorization code from the previous reply, and maps each
 * reply to a LoginState. Polling ends on success, on an error before any code arrives, or when the
 * overall timeout expires; stopSecondScreenPolling cancels it. At most one polling job runs,
 * because each start cancels the previous one.
 */
package tv.accedo.one.app.authentication.pages.login.tve.delegated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.UserDataStore
import app.playback2.AuthTveRepository
import app.playback2.ConfigRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import tv.accedo.one.core.model.tve.MetaRedirect
import tv.accedo.one.core.model.tve.MetaSecondScreen
import tv.accedo.one.core.model.tve.MetaSuccess

@HiltViewModel
class TveDelegatedLoginViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val authTveRepository: AuthTveRepository,
    private val userDataStore: UserDataStore,
) : ViewModel() {

    private var pollingJob: Job? = null
    /**
     * Resolved once at construction; null when no enabled account with key "tve" exists, and then
     * every polling start ends straight in Error.
     */
    private val account =
        configRepository.getS3Config().features.accounts.firstOrNull { it.enabled && it.key == "tve" }
    private val mutableState = MutableLiveData<LoginState>(LoginState.Loading)
    val state: LiveData<LoginState> = mutableState

    fun isUserLoggedIn(): Boolean {
        return userDataStore.isLoggedIn
    }

    fun startSecondScreenPolling() {
        // Cancelling first stops a repeated call from leaving two loops that both write
        // mutableState.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch pollingJob@{
            // The local copy lets the compiler smart-cast the nullable property after the null
            // check.
            val account = account
            if (account == null || !account.enabled) {
                mutableState.value = LoginState.Error()
                return@pollingJob
            }

            mutableState.value = LoginState.Loading
            var polling = true
            // Null until the first second-screen reply; each later request sends the latest code
            // received.
            var authorizationCode: String? = null
            try {
                // Caps the whole loop, requests and delays together, at POLLING_TIMEOUT_SECONDS
                // (600 seconds).
                withTimeout(POLLING_TIMEOUT_SECONDS * 1000L) {
                    while (isActive && polling) {
                        when (val result = withContext(Dispatchers.IO) {
                            authTveRepository.getTveAuthResponse(authorizationCode = authorizationCode)
                        }) {
                            is ServiceResult.Success -> {
                                when (val meta = result.data._meta) {
                                    is MetaSecondScreen -> {
                                        authorizationCode = meta.secondScreen.authorizationCode
                                        mutableState.value = LoginState.SecondScreenLogin(meta.secondScreen)
                                    }
                                    is MetaSuccess -> {
                                        polling = false
                                        mutableState.value = LoginState.Success
                                    }
                                    // A redirect is not part of the delegated flow: keep polling.
                                    is MetaRedirect -> Unit
                                }
                            }
                            is ServiceResult.Error -> {
                                // Once a code has been received, errors are ignored and polling
                                // continues; only an error before any code ends the loop.
                                if (authorizationCode == null) {
                                    polling = false
                                    mutableState.value = LoginState.Error(result)
                                }
                            }
                        }

                        if (polling) {
                            // The configured interval is raised to at least MIN_POLLING_SECONDS: a
                            // configured 5 gives a 15-second delay, while 30 stays 30.
                            val pollingSeconds: Int = max(
                                account.properties.pollingSeconds,
                                MIN_POLLING_SECONDS
                            )
                            delay(pollingSeconds * 1000L)
                        }
                    }
                }
            } catch (timeoutException: TimeoutCancellationException) {
                mutableState.value = LoginState.Error()
            }
        }
    }

    fun stopSecondScreenPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Error carries the failing service result only when the repository returned one; timeouts and
     * a missing account use null.
     */
    sealed class LoginState {
        object Loading : LoginState()

        object Success : LoginState()

        data class SecondScreenLogin(val secondScreen: MetaSecondScreen.SecondScreen) : LoginState()

        data class Error(val error: ServiceResult.Error<*>? = null) : LoginState()
    }

    companion object {
        const val MIN_POLLING_SECONDS = 15
        const val POLLING_TIMEOUT_SECONDS = 600
    }
}
