/*
 * Checks whether the Tve login has completed and publishes the outcome as LoginState values.
 * checkAuthentication makes a single request on the IO dispatcher and reports through the
 * inherited mutableState. startPolling repeats that request and reports through pollingState
 * instead. Both methods store their coroutine in redirectJob, so starting either one cancels
 * whichever check is still running. Polling requires an enabled "tve" account from the S3 config.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import androidx.lifecycle.viewModelScope
import app.datastore.UserDataStore
import app.playback2.AuthTveRepository
import app.playback2.ConfigRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginViewModel.LoginState
import tv.accedo.one.core.model.config.Account
import tv.accedo.one.core.model.tve.MetaSuccess

@HiltViewModel
class TveIntegratedLoginTabsViewModel @Inject constructor(
  authTveRepository: AuthTveRepository,
  configRepository: ConfigRepository,
  userDataStore: UserDataStore,
) : TveIntegratedLoginViewModel(authTveRepository, userDataStore) {

  companion object {
    /**
     * Floor on the wait between polls; a configured pollingSeconds below this value is raised to
     * it.
     */
    const val MIN_POLLING_SECONDS = 15
    const val POLLING_TIMEOUT_SECONDS = 600
  }

  /**
   * First enabled account keyed "tve" in the S3 config, read once at construction; null when none
   * matches.
   */
  @JvmField
  final val account = configRepository
    .getS3Config()
    .features
    .accounts
    .find { account -> account.enabled && account.key.equals("tve") }

  private val mutablePollingState = MutableStateFlow<LoginState>(LoginState.LoadingState)

  val pollingState: StateFlow<LoginState> = mutablePollingState

  fun checkAuthentication() {
    redirectJob?.cancel()
    redirectJob = viewModelScope.launch {
      when (val auth = withContext(Dispatchers.IO) { authRepository.getTveAuthResponse() }) {
        is ServiceResult.Success -> {
          // A Success whose _meta is not MetaSuccess counts as a failure here and is reported as
          // Error with no cause.
          if (auth.data._meta is MetaSuccess) {
            mutableState.value = LoginState.SuccessState
          } else {
            mutableState.value = LoginState.Error(null)
          }
        }
        else -> {
          // The safe cast yields null for any result that is not a ServiceResult.Error.
          mutableState.value = LoginState.Error(auth as? ServiceResult.Error)
        }
      }
    }
  }

  fun startPolling() {
    redirectJob?.cancel()
    redirectJob = viewModelScope.launch {
      val account = account
      // Without a usable account, polling stops at once with a bare Error and makes no request.
      if (account == null || !account.enabled) {
        mutablePollingState.value = LoginState.Error()
        return@launch
      }
      var proceed = true
      // Polls until authentication succeeds, an error is returned or the timeout expires
      withTimeout(POLLING_TIMEOUT_SECONDS * 1000L) {
        while (isActive && proceed) {
          when (val auth = withContext(Dispatchers.IO) { authRepository.getTveAuthResponse() }) {
            is ServiceResult.Success -> {
              // A Success without MetaSuccess leaves proceed true, so polling continues instead of
              // failing.
              if (auth.data._meta is MetaSuccess) {
                mutablePollingState.value = LoginState.SuccessState
                proceed = false
              }
            }
            is ServiceResult.Error -> {
              mutablePollingState.value = LoginState.Error(auth)
              proceed = false
            }
          }
          if (proceed) {
            // For example, pollingSeconds 5 gives max(5, 15) = 15, a 15000 ms wait; pollingSeconds
            // 30 gives 30000 ms.
            delay(maxOf(account.properties.pollingSeconds, MIN_POLLING_SECONDS) * 1000L)
          }
        }
      }
    }
  }
}
