/*
 * Wraps a call outcome as either Success with its data or Error with an optional code, cause and
 * subject.
 */
package app.remote.api

import tv.accedo.one.core.network.NetworkErrorCodes

sealed class ServiceResult<T> {

    class Success<T>(val data: T) : ServiceResult<T>()
    class Error<T>(
        val code: NetworkErrorCodes = NetworkErrorCodes.NO_CODE,
        val reason: Throwable? = null,
        val subject: Any? = null,
    ) : ServiceResult<T>()
}
