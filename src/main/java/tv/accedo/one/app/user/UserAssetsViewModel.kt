/*
 * Loads the page for a user asset list, either favorites or watch history, on demand and publishes
 * the outcome through two separate streams. `loadPage` runs on the IO dispatcher inside
 * `viewModelScope`. When offline it reports a no-connection error. Otherwise it looks up the
 * configured page for that type and falls back to a bundled raw JSON file if none exists.
 * Successes go to `page` and failures go to `errors`, so observers must watch both.
 */
package tv.accedo.one.app.user

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.extensions.isNetworkConnected
import app.extensions.readRawResource
import app.playback2.ConfigRepository
import app.playback2.DynamicUiRepository
import app.remote.api.ServiceResult
import app.ui.style.application2
import com.bloomberg.btva.R
import component.parser.ComponentParser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.network.NetworkErrorCodes

@HiltViewModel
class UserAssetsViewModel @Inject constructor(
    private val app: Application,
    private val configRepository: ConfigRepository,
    private val dynamicUiRepository: DynamicUiRepository,
    private val oneParser: ComponentParser
) : AndroidViewModel(app) {
    /**
     * Nullable, because a non-error, non-success repository result is posted as null.
     */
    private var errorSource = MutableLiveData<ServiceResult.Error<*>?>()
    val errors: LiveData<ServiceResult.Error<*>?> = errorSource

    /**
     * Holds only successes. A later failure does not clear an earlier page.
     */
    private var pageSource = MutableLiveData<ServiceResult.Success<PageResponse>>()
    val page: LiveData<ServiceResult.Success<PageResponse>> = pageSource

    /**
     * Every call launches a new coroutine, and concurrent calls post in whatever order they
     * finish. `postValue` is used because the work runs off the main thread.
     */
    fun loadPage(type: UserAssetsType) = viewModelScope.launch(Dispatchers.IO) {

        if (!this@UserAssetsViewModel.application2.isNetworkConnected()) {
            errorSource.postValue(
                ServiceResult.Error<PageResponse>(
                    code = NetworkErrorCodes.NO_CONNECTION
                )
            )
            return@launch
        }

        // These config keys must match the page names in the config. The fallback resources below
        // are chosen by the same type.
        val pageName = when (type) {
            UserAssetsType.FAVORITES -> "FAVORITES"
            UserAssetsType.WATCH_HISTORY -> "WATCH_HISTORY"
        }
        val myAssetsPage = configRepository.getConfig().pages[pageName]
        if (myAssetsPage == null) {
            try {
                val fallbackJson = app.readRawResource(
                    when (type) {
                        UserAssetsType.FAVORITES -> R.raw.fallback_favorites
                        UserAssetsType.WATCH_HISTORY -> R.raw.fallback_watch_history
                    }
                )
                val resp = oneParser.parse(fallbackJson)
                pageSource.postValue(ServiceResult.Success(resp))
            } catch (e: Exception) {
                // Reading or parsing failures become a `NO_CODE` error with the exception as its
                // reason.
                errorSource.postValue(
                    ServiceResult.Error<PageResponse>(
                        code = NetworkErrorCodes.NO_CODE,
                        reason = e
                    )
                )
            }
        } else {
            // Any result that is not a `Success` is cast with `as?`, so a result that is not an
            // `Error` posts null to `errors`.
            val resp = dynamicUiRepository.getPage(myAssetsPage)
            if (resp is ServiceResult.Success)
                pageSource.postValue(resp)
            else
                errorSource.postValue(resp as? ServiceResult.Error)
        }
    }
}
