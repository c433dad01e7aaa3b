/*
 * Receives the result of an asynchronous request, tagged with the request string.
 */
package com.npaw.core.data.remote

interface HttpClientCallback {
    fun onResponse(
        request: String,
        response: String,
    )

    fun onFailure(
        request: String,
        error: Throwable,
    )
}
