/*
 * Loads catalog content (single items, collections, feeds, paged URLs and search results) from
 * CatalogService and wraps each outcome in a ServiceResult. Every public method calls the service
 * inside try and passes the payload to responseHandler.success. On any Exception it logs the error
 * and returns responseHandler.handleException instead, so callers receive a result rather than a
 * throw. Feed and collection paging goes through getFeedOrCollection, which picks the endpoint by
 * whether the argument starts with "http". Authorized calls read a token from authRepository on
 * every call and send it as a Bearer header.
 */
package app.playback2

import logging.Logger
import app.remote.api.CatalogService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import javax.inject.Inject
import javax.inject.Singleton
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PaginatedResponse

@Singleton
open class ContentRepository @Inject constructor(
    private val contentService: CatalogService,
    private val authRepository: AuthRepository,
    private val responseHandler: NetworkResponseHandler
) {

    /**
     * Get a content item or a collection by its ID. If the type is "COLLECTION" a collection ID is
     * expected and the collection's own item will be returned.
     */
    open suspend fun getItem(id: String, type: String): ServiceResult<ContentItem> {
        return try {
            // Matching ignores case, so "collection" also takes this branch. The return inside try
            // yields the collection's own item and skips the item lookup below.
            if (type.equals("COLLECTION", ignoreCase = true)) {
                val response = contentService.getCollection(id)
                return responseHandler.success(response.collection)
            }
            val response = contentService.getItem(id)
            responseHandler.success(response.data)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun getItemByUrl(url: String): ServiceResult<ContentItem> = try {
        // This evaluates to "catalog/collection", so any URL containing that text is loaded
        // through getNextPage and its collection field is used.
        val collectionUrl = "COLLECTION".lowercase().let { "catalog/$it" }
        // A collection URL is resolved through the collection flow.
        val data = if (url.contains(collectionUrl)) {
            contentService.getNextPage(url).collection
        } else {
            contentService.getNextItem(url).data
        }
        responseHandler.success(data)
    } catch (e: Exception) {
        Logger.error(e)
        responseHandler.handleException(e)
    }

    open suspend fun fetchFeed(feed: String): ServiceResult<PaginatedResponse> {
        return try {
            // The lambda is given a page number and limit by fetchAll and loads that one page
            // through getFeedOrCollection. Anything it throws lands in the catch below.
            val response = fetchAll { pageNumber, limit ->
                getFeedOrCollection(feed, pageNumber, limit)
            }
            return responseHandler.success(response)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun getFeed(
        feed: String,
        pageNumber: Int = 1,
        pageSize: Int = 20,
    ): ServiceResult<PaginatedResponse> {
        return try {
            responseHandler.success(getFeedOrCollection(feed, pageNumber, pageSize))
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    /**
     * Get the data for a feed url or a collection ID.
     */
    private suspend fun getFeedOrCollection(
        feedOrCollectionId: String,
        pageNumber: Int,
        pageSize: Int
    ): PaginatedResponse {
        // For example, "abc123" goes to getVideoCollection, while an "https" URL goes to
        // getFeedData because it also starts with "http". Exceptions are not caught here and reach
        // the public caller's catch.
        return if (!feedOrCollectionId.startsWith("http")) {
            // If we have a collection, we need to get the collection data from the collection ID as
            // it's not a full url.
            val token = authRepository.getToken()
            contentService.getVideoCollection(feedOrCollectionId, "Bearer $token", pageNumber, pageSize)
        } else {
            val token = authRepository.getToken()
            contentService.getFeedData(feedOrCollectionId, "Bearer $token", pageNumber, pageSize)
        }
    }

    open suspend fun getCollectionItems(
        id: String
    ): ServiceResult<List<ContentItem>> {
        return try {
            val token = authRepository.getToken()
            // No page arguments are passed here, and only the response's data list is returned.
            val response = contentService.getVideoCollection(id, "Bearer $token")
            responseHandler.success(response.data)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun getUrlPage(url: String): ServiceResult<PaginatedResponse> {
        return try {
            val token = authRepository.getToken()
            val response = contentService.getPaginatedNextAuthorized("Bearer $token", url)
            responseHandler.success(response)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun search(query: String): ServiceResult<PaginatedResponse> {
        return try {
            // This always requests page 1 with 40 results, and no token is sent, unlike the feed
            // and collection calls.
            return responseHandler.success(contentService.getSearchData(query, 1, 40))
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }
}
