/*
 * Turns the page arguments a fragment hands in into a single LiveData result that holds a page, an
 * optional content item and, for collections, the first collection entry. requestPage stores the
 * arguments in a MutableLiveData. switchMap then starts a fresh liveData coroutine block on the IO
 * dispatcher for each stored value. That block checks connectivity, calls the repositories and
 * emits one ServiceResult.
 */
package tv.accedo.one.app.page

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import dagger.hilt.android.lifecycle.HiltViewModel
import app.extensions.isNetworkConnected
import javax.inject.Inject
import logging.Logger
import app.page.PageFragmentArgs
import kotlinx.coroutines.Dispatchers
import app.playback2.ContentRepository
import app.playback2.DynamicUiRepository
import app.remote.api.ServiceResult
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.network.NetworkErrorCodes

@HiltViewModel
class PageViewModel @Inject constructor(
    private val application: Application,
    private val dynamicUiRepository: DynamicUiRepository,
    private val contentRepository: ContentRepository,
) : AndroidViewModel(application) {
    /**
     * Every value set here replaces the previous fetch, because switchMap drops the old source.
     */
    private val args = MutableLiveData<PageFragmentArgs>()

    val pageLiveData : LiveData<ServiceResult<Triple<PageResponse,ContentItem?,ContentItem?>>> = args.switchMap {
        fetchLiveDataFlow(it)
    }

    /**
     * A null or blank pageId is logged and dropped. Equal arguments are not stored again unless
     * forceNewRequest is true, so the same page is not refetched.
     */
    fun requestPage(args: PageFragmentArgs, forceNewRequest: Boolean = false) {
        if(args.pageId.isNullOrBlank()) {
            Logger.info("The pageId is empty.")
            return
        }

        if (forceNewRequest || this.args.value == null || this.args.value != args) {
            this.args.value = args
        }
    }

    private fun fetchLiveDataFlow(pageArg: PageFragmentArgs): LiveData<ServiceResult<Triple<PageResponse,ContentItem?,ContentItem?>>> {
        return liveData(Dispatchers.IO) {
            if (!application.isNetworkConnected()) {
                emit(ServiceResult.Error(NetworkErrorCodes.NO_CONNECTION))
                return@liveData
            }
            val pageResponse = dynamicUiRepository.fetchPageWithRetry(pageArg.pageId, 3)
            // Content is only requested when itemId is present, and itemType falls back to "item".
            val contentResponse = pageArg.itemId?.let {
                contentRepository.getItem(it, pageArg.itemType ?: "item")
            }
            // An item already carried in the arguments wins over the fetched one, but it only
            // drives the collection lookup below.
            val contentItem = pageArg.contentItem ?: (contentResponse as? ServiceResult.Success)?.data

            // For collections, the first item of the collection is passed along with the page
            val collectId = if (contentItem != null && contentItem.type?.equals("COLLECTION", true) == true) {
                val response = contentRepository.getCollectionItems(contentItem.id)
                (response as? ServiceResult.Success)?.data?.getOrNull(0)
            } else {
                null
            }

            // A content error takes precedence over a page error
            when {
                contentResponse is ServiceResult.Error -> emit(ServiceResult.Error(contentResponse.code))
                pageResponse is ServiceResult.Error -> emit(ServiceResult.Error(pageResponse.code))
                // The middle element is the fetched item, not args.contentItem. So with a
                // collection item passed in args and no itemId, it is null while the third element
                // may still be set.
                pageResponse is ServiceResult.Success -> emit(ServiceResult.Success(Triple(pageResponse.data ,(contentResponse as? ServiceResult.Success)?.data,collectId)))
            }
        }
    }
}
