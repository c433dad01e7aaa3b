package tv.accedo.one.app.personalisation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.playback2.UserRepository
import app.remote.api.ServiceResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import tv.accedo.one.core.model.personalisation.MultiSelectComponent
import tv.accedo.one.core.model.personalisation.MultiSelectItem

/**
 * The user's content preferences: the multi-select component offered by the backend
 * (GET user/profile/preferences) and the keys the user picked (profile preferences), saved with
 * PUT user/profile/preferences. Shared by the More row and the personalisation dialog.
 */
@HiltViewModel
class PersonalisationViewModel @Inject constructor(
    application: Application,
    internal val userRepository: UserRepository,
) : AndroidViewModel(application) {

    enum class State {
        IDLE,
        LOADING,
        LOADED,
        SAVING,
        SAVED,
        ERROR,
    }

    private val stateLiveData = MutableLiveData(State.IDLE)

    val state: LiveData<State> get() = stateLiveData

    /** The component offered by the backend; null until loaded. */
    var component: MultiSelectComponent? = null
        private set

    private var selectedKeys: Set<String> = emptySet()

    /** The preference key the selection is stored under. */
    internal val selectionKey: String get() = component?.key.orEmpty()

    fun loadPreferences() {
        stateLiveData.value = State.LOADING
        viewModelScope.launch {
            try {
                val multiSelect = FetchMultiSelectCoroutine(this@PersonalisationViewModel)()
                val preferences = FetchItemsMapCoroutine(this@PersonalisationViewModel)()
                component = multiSelect
                selectedKeys = (preferences?.get(multiSelect.key) as? Iterable<*>)
                    ?.mapNotNull { it?.toString()?.trim('"') }
                    ?.toSet()
                    ?: emptySet()
                stateLiveData.value = State.LOADED
            } catch (e: Exception) {
                Logger.error(e, "Loading preferences failed")
                stateLiveData.value = State.ERROR
            }
        }
    }

    /** The offered items the user has picked, in the component's order; null while not loaded. */
    fun getSelectedItems(): List<MultiSelectItem>? =
        component?.values?.filter { it.key in selectedKeys }

    /** A copy of the picked keys, for editing in the dialog. */
    fun getSelectedKeys(): MutableSet<String> = selectedKeys.toMutableSet()

    fun saveSelectedItems(keys: Collection<String>) {
        stateLiveData.value = State.SAVING
        viewModelScope.launch {
            val items = keys.toList()
            when (val result = SaveSelectedItemsCoroutine(this@PersonalisationViewModel, items)()) {
                is ServiceResult.Success -> {
                    selectedKeys = items.toSet()
                    stateLiveData.value = State.SAVED
                }
                else -> {
                    Logger.warn("Saving preferences failed: $result")
                    stateLiveData.value = State.ERROR
                }
            }
        }
    }
}
