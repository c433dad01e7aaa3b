/*
 * Loads a page layout for the current device type and wraps the outcome in a ServiceResult through
 * the response handler. One path retries socket timeouts after a fixed delay and then turns the
 * final failure into a result. The other path makes a single attempt and converts any exception.
 */
package app.playback2

import android.app.Application
import androidx.annotation.IntRange
import app.extensions.getDeviceType
import logging.Logger
import app.remote.api.NetworkResponseHandler
import app.remote.api.PageService
import app.remote.api.ServiceResult
import java.net.SocketTimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import tv.accedo.one.core.model.components.complex.PageResponse

@Singleton
class DynamicUiRepository @Inject constructor(
    private val application: Application,
    private val responseHandler: NetworkResponseHandler,
    private val dynamicUiService: PageService
) {

    suspend fun fetchPageWithRetry(
        id: String,
        @IntRange(from = 0, to = 10) retryAttempt: Int,
        @IntRange(from = 1000) waitingMillisBeforeRetry: Long = 1000,
    ): ServiceResult<PageResponse> {

        return flow {
            emit(
                responseHandler.success(
                    dynamicUiService.getPage(
                        pageId = id,
                        formFactor = application.getDeviceType(),
                    )
                )
            )
        }.retryWhen { cause, attempt ->
            val exception = if (cause is Exception) cause else Exception(cause)
            // attempt starts at 0 for the first failure, so retryAttempt 2 allows up to three
            // requests in total. Other errors are never retried.
            if (cause is SocketTimeoutException && attempt < retryAttempt) {
                Logger.instance.warn("Page loading (id=$id) has failed on attempt #$attempt due socket timeout, waiting and retry.")
                delay(waitingMillisBeforeRetry)
                true
            } else {
                // Emitting here makes the failure the flow's value, so first() returns it instead
                // of throwing.
                emit(responseHandler.handleException(exception))
                false
            }
        }.first()

    }

    suspend fun getPage(id: String): ServiceResult<PageResponse> {
        return try {
            responseHandler.success(
                dynamicUiService.getPage(id, application.getDeviceType())
            )
        } catch (e: Exception) {
            Logger.instance.error(e)
            responseHandler.handleException(e)
        }
    }

}
