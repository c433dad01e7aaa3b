/*
 * Supplies a search screen with the search page definition paired with the current query text. A
 * `liveData` builder loads the page on the IO dispatcher: it reports a no-connection error when
 * offline, takes the configured "SEARCH" page when present, and otherwise parses a bundled
 * fallback JSON. A `MediatorLiveData` merges that page result with the query, so `result` re-emits
 * whenever either side changes.
 */
package tv.accedo.one.app.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.extensions.isNetworkConnected
import app.extensions.readRawResource
import app.playback2.ConfigRepository
import app.playback2.DynamicUiRepository
import app.remote.api.ServiceResult
import com.bloomberg.btva.R
import component.parser.ComponentParser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.network.NetworkErrorCodes

@HiltViewModel
class SearchViewModel @Inject constructor(
    application: Application,
    private val configRepository: ConfigRepository,
    private val dynamicUiRepository: DynamicUiRepository,
    private val oneParser: ComponentParser
) : AndroidViewModel(application) {

    /**
     * Runs when the page first gains an active observer, here through the mediator, so the load
     * starts only once `result` is observed.
     */
    private val page: LiveData<ServiceResult<PageResponse>> = liveData(Dispatchers.IO) {
        if (!application.isNetworkConnected()) {
            emit(
                ServiceResult.Error(
                    code = NetworkErrorCodes.NO_CONNECTION
                )
            )
            return@liveData
        }

        // A missing "SEARCH" entry, not an error, chooses the bundled fallback below.
        val searchPage = configRepository.getConfig().pages["SEARCH"]

        if (searchPage == null) {
            try {
                val fallbackJson = application.readRawResource(R.raw.fallback_search)
                val resp = oneParser.parse(fallbackJson)
                emit(ServiceResult.Success(resp))
            } catch (e: Exception) {
                // A failure while reading or parsing the fallback is emitted as an error with
                // `NO_CODE` and the exception attached, rather than being thrown out of the
                // builder.
                emit(
                    ServiceResult.Error(
                        code = NetworkErrorCodes.NO_CODE,
                        reason = e
                    )
                )
            }
        } else {
            emit(dynamicUiRepository.getPage(searchPage))
        }
    }

    /**
     * Starts as an empty string, so the first page result is paired with "" until `search` is
     * called.
     */
    private val query = MutableLiveData("")

    // Combines the latest page result with the latest query
    private val mediator = MediatorLiveData<Pair<ServiceResult<PageResponse>?, String>>()

    val result: LiveData<Pair<ServiceResult<PageResponse>?, String>> = mediator

    init {
        // Each new page result is paired with the latest query, where a null query value becomes
        // "".
        mediator.addSource(page) {
            mediator.value =
                (it to (query.value ?: ""))
        }
        // A query arriving before the page has loaded yields a null first element. For example,
        // `search("news")` before loading gives (null, "news"), and the later page result gives
        // (result, "news").
        mediator.addSource(query) {
            mediator.value =
                (page.value to it)
        }
    }

    /**
     * Sets the value directly, so callers must be on the main thread.
     */
    fun search(query: String) {
        this.query.value = query
    }
}
