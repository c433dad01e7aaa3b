/*
 * Requests a TV provider authentication response and exposes the outcome as a LoginState through
 * LiveData. fetchRedirect stores providerId, cancels any earlier request held in redirectJob,
 * publishes loading, calls the repository on the IO dispatcher and then maps the result: a
 * redirect meta becomes RedirectReady, a success meta becomes SuccessState, and anything else
 * becomes Error. The mutable state, providerId and job are public, and the web view subclass reads
 * and writes them to continue the flow.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.UserDataStore
import app.playback2.AuthTveRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.accedo.one.core.model.tve.MetaRedirect
import tv.accedo.one.core.model.tve.MetaSuccess

@HiltViewModel
open class TveIntegratedLoginViewModel @Inject constructor(
  val authRepository: AuthTveRepository,
  private val userDataStore: UserDataStore
) :
  ViewModel() {

  val mutableState: MutableLiveData<LoginState> = MutableLiveData(LoginState.LoadingState)

  val state: LiveData<LoginState> = mutableState

  var providerId: String? = null

  var redirectJob: Job? = null

  fun fetchRedirect(providerId: String) {
    // Skips the request only when the same provider already has a redirect ready; a loading, error
    // or success state for that provider still triggers a fresh call.
    if (this.providerId == providerId && state.value is LoginState.RedirectReady) {
      // Same related state. No need re-do it.
      return
    }
    this.providerId = providerId
    redirectJob?.cancel()
    redirectJob = viewModelScope.launch {
      mutableState.value = LoginState.LoadingState
      withContext(Dispatchers.IO) {
        authRepository.getTveAuthResponse(providerId)
      }.also { result ->
        if (result is ServiceResult.Success) {
          val meta = result.data._meta
          mutableState.value = when (meta) {
            is MetaRedirect -> LoginState.RedirectReady(redirect = meta.redirect)
            is MetaSuccess -> LoginState.SuccessState
            else -> LoginState.Error()
          }
        } else {
          // A non-success result that is not a ServiceResult.Error yields Error with a null error.
          mutableState.value = LoginState.Error(error = result as? ServiceResult.Error<*>)
        }
      }
    }
  }

  fun isLoggedIn() = userDataStore.isLoggedIn

  sealed class LoginState {

    object LoadingState : LoginState()

    object SuccessState : LoginState()

    data class Error(val error: ServiceResult.Error<*>? = null) : LoginState()

    data class RedirectReady(
      val redirect: MetaRedirect.Redirect
    ) : LoginState()
  }
}
