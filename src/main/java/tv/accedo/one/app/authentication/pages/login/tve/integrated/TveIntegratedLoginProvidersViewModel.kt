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
import tv.accedo.one.core.model.tve.MetaSuccess
import tv.accedo.one.core.model.tve.Mvpd

/**
 * The TV-provider (MVPD) picker: first asks the backend whether the device is already
 * authenticated with a provider, otherwise loads the provider list. The list shows the promoted
 * providers first and can switch to the full, filterable list.
 */
@HiltViewModel
class TveIntegratedLoginProvidersViewModel @Inject constructor(
    val authTveRepository: AuthTveRepository,
    private val userDataStore: UserDataStore,
) : ViewModel() {

    enum class Mode {
        PROMOTED,
        ALL,
    }

    sealed class ViewState {
        object Loading : ViewState()
        data class Loaded(val providers: List<Mvpd>) : ViewState()
        object Completed : ViewState()
        data class Error(val error: ServiceResult.Error<*>? = null) : ViewState()
    }

    private val mutableMode = MutableLiveData(Mode.PROMOTED)
    val modeLiveData: LiveData<Mode> = mutableMode

    private val mutableState = MutableLiveData<ViewState>(ViewState.Loading)
    val state: LiveData<ViewState> = mutableState

    private var loadJob: Job? = null

    /**
     * Loads once; a view created again keeps the loaded list or the finished state.
     */
    fun load() {
        if (loadJob != null && mutableState.value !is ViewState.Error) return
        loadJob = viewModelScope.launch {
            mutableState.value = ViewState.Loading
            val check = withContext(Dispatchers.IO) { FetchResourceCheck(this@TveIntegratedLoginProvidersViewModel)() }
            if (check is ServiceResult.Success && check.data._meta is MetaSuccess) {
                mutableState.value = ViewState.Completed
                return@launch
            }
            when (val providers = withContext(Dispatchers.IO) { FetchResourceProviders(this@TveIntegratedLoginProvidersViewModel)() }) {
                is ServiceResult.Success -> {
                    // Without promoted providers the full list is the only useful one.
                    if (providers.data.none { it.promoted }) {
                        mutableMode.value = Mode.ALL
                    }
                    mutableState.value = ViewState.Loaded(providers.data)
                }
                is ServiceResult.Error -> mutableState.value = ViewState.Error(providers)
            }
        }
    }

    /**
     * Called with the mode on screen when its switch button is pressed: switches to the other one.
     */
    fun selectMode(current: Mode) {
        mutableMode.value = when (current) {
            Mode.PROMOTED -> Mode.ALL
            Mode.ALL -> Mode.PROMOTED
        }
    }

    /**
     * After a provider login the backend may ask for the personalisation prompt.
     */
    fun shouldShowPersonalisation(): Boolean =
        userDataStore.isLoggedIn && userDataStore.getUserState().preferencesPrompt
}
