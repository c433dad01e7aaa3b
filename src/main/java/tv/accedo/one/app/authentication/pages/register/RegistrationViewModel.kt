/*
 * Drives the registration screen from dispatched actions. Each dispatch stores an action in
 * actionState. uiState then starts a new liveData block that emits Idle and then one result: the
 * fetched register page, or the outcome of registering followed by syncing user content.
 * Construction dispatches Idle, so the page fetch starts as soon as uiState is observed.
 * createRegisterRequest reads the last stored request to build a binding dictionary without
 * password fields.
 */
package tv.accedo.one.app.authentication.pages.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.playback2.AuthRepository
import app.playback2.AuthUiRepository
import app.datastore.UserDataStore
import app.remote.api.ServiceResult
import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory
import flow.AuthResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.JsonPrimitive
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class RegistrationViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val authUiRepository: AuthUiRepository,
    private val userDataStore: UserDataStore
) : ViewModel() {

    sealed class RegistrationAction {
        object Idle : RegistrationAction()
        data class RequestRegister(val registerValues: Map<String, JsonPrimitive>) :
            RegistrationAction()
    }

    private val actionState = MutableLiveData<RegistrationAction>()

    /**
     * switchMap stops following the previous action's block when a new action arrives, so only the
     * latest action's results reach observers.
     */
    val uiState: LiveData<AuthResult> = actionState.switchMap {
        liveData(viewModelScope.coroutineContext + Dispatchers.Main) {
            // Idle goes out before the network call, so observers are reset while each action is
            // in progress.
            emit(AuthResult.Idle)
            val result = when (it) {
                RegistrationAction.Idle -> authUiRepository.getRegisterPage()
                    .let { result ->
                        when (result) {
                            is ServiceResult.Success -> AuthResult.Success(result.data)
                            is ServiceResult.Error -> AuthResult.Failure(result)
                        }
                    }

                is RegistrationAction.RequestRegister -> authRepository.register(it.registerValues)
                    .let { response ->
                        when (response) {
                            is ServiceResult.Success -> {
                                // Registration alone is not enough: if the later sync fails, the
                                // result is a Failure carrying the sync error. On success, the
                                // register response data is passed on, not the sync data.
                                val result = authRepository.syncUserContent(true)
                                when (result) {
                                    is ServiceResult.Success -> AuthResult.Success(response.data)
                                    is ServiceResult.Error -> AuthResult.Failure(result)
                                }
                            }

                            is ServiceResult.Error -> AuthResult.Failure(response)
                        }
                    }
            }
            emit(result)
        }
    }

    init {
        dispatch(RegistrationAction.Idle)
    }

    /**
     * For example, with a stored request holding "email" and "newPassword", the dictionary gets
     * "date" and "email", and the case-insensitive filter drops "newPassword". With Idle stored,
     * only "date" is present.
     */
    fun createRegisterRequest(): BindingDictionary {
        val registerValues = mutableMapOf(
            "date" to SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                .format(Calendar.getInstance().time)
        )
        // Password fields are kept out of the registration dictionary
        (actionState.value as? RegistrationAction.RequestRegister)?.let { request ->
            request.registerValues
                .filterKeys { !it.contains("password", true) }
                .forEach {
                    // A request key named "date" overwrites the generated date, and each primitive
                    // is stored as its string content.
                    registerValues[it.key] = it.value.content
                }
        }

        return BindingDictionaryFactory.createDictionary("registration", registerValues)
    }

    /**
     * Reads the login flag straight from the data store, apart from uiState.
     */
    fun isUserLoggedIn(): Boolean = userDataStore.isLoggedIn

    fun dispatch(action: RegistrationAction) {
        // LiveData's value setter must run on the main thread, so dispatch must be called from
        // there.
        actionState.value = action
    }
}
