/*
 * Runs a single account deletion and exposes its progress as LiveData state. deleteAccount moves
 * the state from Idle to Deleting and calls the repository in viewModelScope. It ends in Deleted
 * after a local-only logout, or in Error carrying the failed result. The coroutine is cancelled
 * together with the view model.
 */
package tv.accedo.one.app.authentication.pages.deleteuser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playback2.AuthRepository
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Deletes the signed-in user's account (DELETE user/profile) and then ends the local session.
 */
@HiltViewModel
class DeleteUserAccountViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    sealed class State {
        object Idle : State()
        object Deleting : State()
        object Deleted : State()
        data class Error(val error: ServiceResult.Error<*>) : State()
    }

    private val mutableState = MutableLiveData<State>(State.Idle)
    val state: LiveData<State> = mutableState

    fun deleteAccount() {
        // Calls made while Deleting are ignored, so only one delete request runs at a time.
        if (mutableState.value == State.Deleting) return
        mutableState.value = State.Deleting
        viewModelScope.launch {
            when (val result = userRepository.deleteUser()) {
                is ServiceResult.Success -> {
                    // The account is gone: the session is dropped locally only.
                    authRepository.logout(remoteLogout = false)
                    // Deleted is posted only after logout returns, so observers that close the
                    // screen see a session that has already ended.
                    mutableState.value = State.Deleted
                }
                is ServiceResult.Error -> mutableState.value = State.Error(result)
            }
        }
    }
}
