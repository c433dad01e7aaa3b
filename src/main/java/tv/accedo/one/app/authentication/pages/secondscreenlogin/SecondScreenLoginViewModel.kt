/*
 * Runs a login in which the user confirms an entry code on another device. It fetches a code
 * configuration from AuthRepository, publishes it through LiveData, then polls the repository
 * until the other device completes the flow, the flow is cancelled, or the code expires.
 * startSecondScreenFlow stores the fetched configuration in secondScreenConfig, and
 * startSecondScreenPolling reads it from there, so polling starts only after a successful fetch.
 * Expired or cancelled codes loop back into a new fetch, limited by a retry counter that
 * restartSecondScreenFlow resets. LiveData writes use setValue on the viewModelScope dispatcher,
 * and each withContext(Dispatchers.IO) block returns before those writes.
 */
package tv.accedo.one.app.authentication.pages.secondscreenlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.remote.api.ServiceResult

import app.playback2.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import app.datastore.UserDataStore

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger

import tv.accedo.one.core.model.secondscreenlogin.CodeEntry
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenConfig
import tv.accedo.one.core.model.secondscreenlogin.SecondScreenStatusResponse.SecondScreenAuthStatus

@HiltViewModel
class SecondScreenLoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userDataStore: UserDataStore,
    @Named("networkTime") val networkTimeProvider: Provider<Long>
) : ViewModel() {

    companion object {
        /**
         * Every fetch of an entry code uses up one retry, whether it succeeds or not. With 5, the
         * sixth automatic call to startSecondScreenFlow sets Expired instead of fetching.
         */
        private const val MAX_RETRIES = 5
    }

    /**
     * Error carries the failed ServiceResult when there is one and defaults to null.
     */
    sealed class State {
        object Loading : State()
        data class EntryCodeArrived(val data: SecondScreenConfig) : State()
        object Expired : State()
        object LoggedIn : State()
        data class Error(val error: ServiceResult.Error<*>? = null) : State()
    }

    /**
     * Assigned only after a successful fetch and never cleared, so polling always reads the most
     * recent code.
     */
    private var secondScreenConfig: SecondScreenConfig? = null
    /**
     * At most one polling loop is kept here, because starting a new loop cancels the previous one.
     */
    private var pollingJob: Job? = null

    private val _state = MutableLiveData<State>(State.Loading)
    val state: LiveData<State> = _state
    /**
     * Counts the automatic fetches still allowed; only restartSecondScreenFlow resets it.
     */
    private var retriesLeft: Int = MAX_RETRIES

    /**
     * The first fetch starts as soon as the view model is created and already uses one retry.
     */
    init {
        startSecondScreenFlow()
    }

    fun isLoggedIn(): Boolean {
        return userDataStore.isLoggedIn
    }

    /**
     * Compares against the injected network time, not the local clock. A code whose expiry equals
     * the current time already counts as invalid.
     */
    private fun isCodeValid(codeEntry: CodeEntry): Boolean {
        return codeEntry.expiresAtTimestamp > networkTimeProvider.get()
    }

    fun restartSecondScreenFlow() {
        retriesLeft = MAX_RETRIES
        startSecondScreenFlow()
    }

    /**
     * Returns the launched Job. A failed fetch ends in Error and is not retried automatically, so
     * recovery is left to restartSecondScreenFlow.
     */
    private fun startSecondScreenFlow() = viewModelScope.launch {
        if (retriesLeft > 0) {
            retriesLeft--
        } else {
            Logger.info("No more auto-retry attempt. Set status to expired code.")
            _state.setValue(State.Expired)
            return@launch
        }
        _state.setValue(State.Loading)

        when (val response = withContext(Dispatchers.IO) { authRepository.secondScreenLogin() }) {
            is ServiceResult.Success -> {
                secondScreenConfig = response.data
                _state.setValue(State.EntryCodeArrived(response.data))

                // Must come after the assignment above, because polling takes the code from
                // secondScreenConfig.
                startSecondScreenPolling()
            }
            is ServiceResult.Error -> {
                _state.setValue(State.Error(response))
            }
        }
    }

    private fun startSecondScreenPolling() {
        val config = secondScreenConfig ?: return
        val codeEntry = config.codeEntry
        val validation = config.validation

        Logger.info("Start second screen polling, configured to every ${validation.pollingIntervalSeconds}s, code = ${codeEntry.code}, expire at = ${codeEntry.expiresAt}.")

        // Keeps two loops from polling with different codes, for example when
        // restartSecondScreenFlow is called while a loop is still running.
        pollingJob?.cancel()

        pollingJob = viewModelScope.launch {
            while (isActive) {
                // Checked before every status request, so an outdated code leads to a fresh fetch
                // instead of another poll. This path uses up a retry.
                if (!isCodeValid(codeEntry)) {
                    Logger.info("Expired code: ${codeEntry.code}. Get a new code.")
                    // stopPolling cancels this very job. startSecondScreenFlow launches on
                    // viewModelScope rather than as a child of this job, so the new flow still
                    // runs. The return is needed because cancellation only takes effect at the
                    // next suspension point.
                    stopPolling()
                    startSecondScreenFlow()
                    return@launch
                } else {
                    Logger.info("Code ${codeEntry.code} is still valid. Checking flow status.")
                }

                val statusResponse = withContext(Dispatchers.IO) {
                    authRepository.getSecondScreenStatusResponse(validation, codeEntry.code)
                }

                when (statusResponse) {
                    is ServiceResult.Error -> {
                        Logger.warn("Unexpected error when getting second screen result.")
                        stopPolling()
                        _state.setValue(State.Error(statusResponse))
                        return@launch
                    }
                    is ServiceResult.Success -> {
                        val data = statusResponse.data

                        when (data.status) {
                            SecondScreenAuthStatus.PENDING_SECOND_SCREEN_ACTION -> {
                                Logger.info("Pending second screen authentication. Wait and let's check it again.")
                            }
                            SecondScreenAuthStatus.FLOW_COMPLETED -> {
                                Logger.info("Second screen flow completed. Synchronize user contents: profile, watchlist, purchases, etc...")
                                // The loop waits here until the sync returns, so no further status
                                // polls happen meanwhile.
                                _state.setValue(State.Loading)
                                val synchronizeContentsResponse = authRepository.syncUserContent()

                                when (synchronizeContentsResponse) {
                                    is ServiceResult.Error -> {
                                        Logger.warn("Failure when synchronize user contents during second screen login.")
                                        stopPolling()
                                        _state.setValue(State.Error(synchronizeContentsResponse))
                                        return@launch
                                    }
                                    is ServiceResult.Success -> {
                                        Logger.info("Second screen login successfully finished.")
                                        stopPolling()
                                        _state.setValue(State.LoggedIn)
                                        return@launch
                                    }
                                }
                            }
                            // Cancelled and expired statuses are handled like a locally expired
                            // code: a new entry code is fetched, and it counts against the
                            // retries.
                            SecondScreenAuthStatus.CANCELED -> {
                                Logger.info("Canceled second screen authentication.")
                                stopPolling()
                                startSecondScreenFlow()
                                return@launch
                            }
                            SecondScreenAuthStatus.EXPIRED -> {
                                Logger.warn("Entry code expired.")
                                stopPolling()
                                startSecondScreenFlow()
                                return@launch
                            }
                            else -> {
                                // Nothing.
                            }
                        }
                    }
                }
                // Waits at least 3 seconds between polls. An interval of 1 gives 3000 ms, and an
                // interval of 10 gives 10000 ms. Pending and unlisted statuses fall through to
                // this delay.
                delay(max(validation.pollingIntervalSeconds, 3) * 1000L)
            }
        }
    }

    /**
     * When no loop is running, this only sets the field to null.
     */
    private fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
