package tv.accedo.one.app.cast

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import kotlin.coroutines.resume
import logging.Logger
import kotlinx.coroutines.CancellableContinuation

/**
 * This listener is used to notify the continuation of the result when the handshake is complete.
 */
class StatusCallback<R : Result>(private val continuation: CancellableContinuation<Status>) :
    ResultCallback<R> {
    override fun onResult(result: R) {
        // Every R is assumed to be a Status here; any other Result type throws a
        // ClassCastException.
        handleStatus(result as Status)
    }

    private fun handleStatus(status: Status) {
        Logger.debug("Handshake status code: " + status.statusCode)
        // The continuation resumes whatever the status code is, so callers must check for success
        // themselves.
        continuation.resume(status)
    }
}
