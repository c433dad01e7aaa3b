/*
 * Sends HTTP requests asynchronously, either with a raw body or with a parameter map, and reports
 * results through HttpClientCallback.
 */
package com.npaw.core.data.remote

interface HttpClient {
    fun sendAsync(
        url: String,
        body: String?,
        callback: HttpClientCallback,
    )

    fun sendAsync(
        url: String,
        params: Map<String, String>?,
        callback: HttpClientCallback,
    )
}
