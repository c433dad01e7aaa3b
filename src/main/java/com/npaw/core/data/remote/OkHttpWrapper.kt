/*
 * Implements HttpClient on top of OkHttp. Each request carries a fixed User-Agent and, when a body
 * is given, posts it as JSON; the call is enqueued so results arrive on OkHttp's callback thread.
 * Every outcome reaches HttpClientCallback with the URL as the request identifier. Build errors,
 * IO failures, a null body and exceptions while reading the body all become onFailure. The map
 * overload serializes its params to a JSON object and delegates to the string overload.
 */
package com.npaw.core.data.remote

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class OkHttpWrapper(
    private val client: OkHttpClient,
    private val userAgent: String,
) : HttpClient {
    override fun sendAsync(
        url: String,
        body: String?,
        callback: HttpClientCallback,
    ) {
        try {
            val request =
                Request
                    .Builder()
                    .url(url)
                    .apply {
                        header("User-Agent", userAgent)
                        // Without a body, the builder's default GET method is kept.
                        body?.let {
                            val type = "application/json".toMediaType()
                            post(body.toRequestBody(type))
                        }
                    }.build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure(url, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // The status code is not checked, so an error status that has a body still
                        // goes to onResponse.
                        response.body?.string()?.let {
                            callback.onResponse(url, it)
                        } ?: callback.onFailure(url, IOException("Response body is null"))
                    } catch (e: Exception) {
                        callback.onFailure(url, e)
                    }
                }
            })
        } catch (e: Exception) {
            // Catches failures while building or enqueuing, such as a malformed URL. These are
            // reported synchronously on the caller's thread.
            callback.onFailure(url, e)
        }
    }

    override fun sendAsync(
        url: String,
        params: Map<String, String>?,
        callback: HttpClientCallback,
    ) = sendAsync(url, params?.let { JSONObject(it).toString() }, callback)
}
