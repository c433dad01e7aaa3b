/*
 * Completes the web view login after the provider redirect. Each loaded URL is ignored unless the
 * state is RedirectReady and a providerId is set. A URL containing the success marker cancels the
 * pending job and requests the auth response again with the redirect's authorization code. The
 * flow ends in SuccessState only when that response's meta is MetaSuccess.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import androidx.lifecycle.viewModelScope
import app.datastore.UserDataStore
import app.playback2.AuthTveRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel.LoginState
import tv.accedo.one.core.model.tve.MetaSuccess

@HiltViewModel
class TveIntegratedLoginWebViewViewModel @Inject constructor(
  authRepository: AuthTveRepository,
  userDataStore: UserDataStore
) : TveIntegratedLoginViewModel(authRepository, userDataStore) {

  fun urlLoaded(url: String) {
    (mutableState.value as? LoginState.RedirectReady)
      ?.also { start ->
        val providerId = this.providerId ?: return
        // Any other URL leaves the RedirectReady state in place so later loads can still match.
        if (url.contains("one_status=success")) {
          redirectJob?.cancel()
          redirectJob = viewModelScope.launch {
            mutableState.value = LoginState.LoadingState
            withContext(Dispatchers.IO) {
              authRepository.getTveAuthResponse(providerId, start.redirect.authorizationCode)
            }.also { result ->
              if (result is ServiceResult.Success && result.data._meta is MetaSuccess) {
                mutableState.value = LoginState.SuccessState
              } else {
                mutableState.value = LoginState.Error(error = result as? ServiceResult.Error<*>)
              }
            }
          }
        }
      }
  }
}
