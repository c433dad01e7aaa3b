/*
 * `restore` makes one pass in `viewModelScope`: it gets the plug-in, lists the store's purchases
 * on the IO dispatcher, and stops at FAILED or NOTHING_TO_RESTORE where those apply. Otherwise it
 * sends the purchases to the backend and, on success, fetches the profile before publishing
 * RESTORED. The state holds no value until the first call.
 */
package tv.accedo.one.app.iap.restore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playback2.BillingRepository
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.plugins.interfaces.IapPlugin

/**
 * Restores the user's store purchases: lists them through the store plug-in, sends them to the
 * backend (POST purchase/in-app/{provider}/restore) and refreshes the profile's entitlements.
 */
@HiltViewModel
class RestorePurchaseViewModel @Inject constructor(
    private val billingRepository: BillingRepository,
    private val userRepository: UserRepository,
    private val iapPluginProvider: Provider<IapPlugin>,
) : ViewModel() {

    enum class State { RESTORING, RESTORED, NOTHING_TO_RESTORE, FAILED }

    private val mutableState = MutableLiveData<State>()
    val state: LiveData<State> = mutableState

    fun restore() {
        // A call while a pass is running is ignored; a call after it has finished starts a new
        // pass.
        if (mutableState.value == State.RESTORING) return
        mutableState.value = State.RESTORING
        viewModelScope.launch {
            // The provider is asked on every pass; a null plug-in ends the pass as FAILED.
            val plugin: IapPlugin? = iapPluginProvider.get()
            if (plugin == null) {
                Logger.warn("IAP plugin not initialized, nothing to restore.")
                mutableState.value = State.FAILED
                return@launch
            }
            val purchases = try {
                // Any exception from the store listing ends the pass as FAILED, after it is
                // logged.
                withContext(Dispatchers.IO) { plugin.getPurchases() }
            } catch (e: Exception) {
                Logger.error(e)
                mutableState.value = State.FAILED
                return@launch
            }
            if (purchases.isEmpty()) {
                mutableState.value = State.NOTHING_TO_RESTORE
                return@launch
            }
            mutableState.value = when (billingRepository.restorePurchases(purchases)) {
                is ServiceResult.Success -> {
                    // The profile fetch's result doesn't affect the state; RESTORED follows any
                    // successful backend restore.
                    userRepository.getProfile()
                    State.RESTORED
                }
                is ServiceResult.Error -> State.FAILED
            }
        }
    }
}
