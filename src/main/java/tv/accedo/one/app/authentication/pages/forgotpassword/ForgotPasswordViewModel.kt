/*
 * Runs the forgot-password screen as an action pipeline: callers push actions through dispatch,
 * and uiState turns each action into a coroutine-backed LiveData that emits Idle, then the
 * repository result wrapped as an AuthResult. Initial loads the page, and RequestResetPassword
 * sends the reset link with the form values. A newer action replaces the source that switchMap
 * follows, so observers only get results for the latest action.
 */
package tv.accedo.one.app.authentication.pages.forgotpassword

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
import flow.AuthResult
import javax.inject.Inject
import kotlinx.serialization.json.JsonPrimitive
import app.remote.api.ServiceResult

@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val authUiRepository: AuthUiRepository
) : ViewModel() {

    private val actions: MutableLiveData<ForgotPasswordAction> = MutableLiveData()

    init {
        // Queued before anyone observes, so the page request starts when uiState gets its first
        // observer.
        dispatch(ForgotPasswordAction.Initial)
    }

    fun dispatch(action: ForgotPasswordAction) {
        // LiveData setValue must run on the main thread, and if several actions arrive before
        // uiState is observed, only the last one runs.
        actions.value = action
    }

    // Built once, driven by the latest dispatched action.
    val uiState: LiveData<AuthResult> =
        actions.switchMap { action ->
            liveData(
                context = viewModelScope.coroutineContext + DispatcherProvider.main()
            ) {
                emit(AuthResult.Idle)

                val res = when (action) {
                    is ForgotPasswordAction.Initial -> authUiRepository.getForgotPasswordPage()
                    is ForgotPasswordAction.RequestResetPassword -> authRepository.sendResetLink(action.resetPasswordValues)
                }.let {
                    // Error results are passed whole into Failure, and Success keeps only the
                    // payload.
                    when (it) {
                        is ServiceResult.Success -> AuthResult.Success(it.data)
                        is ServiceResult.Error -> AuthResult.Failure(it)
                    }
                }
                emit(res)
            }
        }

    sealed class ForgotPasswordAction {
        object Initial : ForgotPasswordAction()
        data class RequestResetPassword(val resetPasswordValues: Map<String, JsonPrimitive>) :
            ForgotPasswordAction()
    }
}
