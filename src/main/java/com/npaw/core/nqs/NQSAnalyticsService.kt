/*
 * Queues analytics events and sends them as HTTPS requests from one background worker. Public send
 * wraps each event in a RequestData and puts it on a blocking queue. A coroutine started at
 * construction waits for the fastdata config to have a host, then takes items one at a time and
 * passes them to sendRequest, which builds the URL and sends asynchronously. Failed sends are
 * retried after a delay. destroy() cancels the worker's scope and enqueues a sentinel so the loop
 * can end.
 */
package com.npaw.core.nqs

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.npaw.core.data.RequestData
import com.npaw.core.data.remote.HttpClientCallback
import com.npaw.core.data.remote.OkHttpWrapper
import com.npaw.core.fastdata.repository.FastDataConfigRepository
import com.npaw.shared.extensions.Log
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.HttpUrl

class NQSAnalyticsService(
    private val fastDataRepository: FastDataConfigRepository,
    private val httpClient: OkHttpWrapper
) : AnalyticsService {

    /**
     * Volatile because caller threads read it while destroy() or the IO worker's completion
     * handler writes it.
     */
    @Volatile private var isDestroyed = false
    private val DESTROY_SERVICE_REQUEST = RequestData(hashMapOf(), null, "DESTROY_SERVICE")
    /**
     * Only these keys are placed in the URL query string by buildUrl.
     */
    private val QUERY_PARAMS = listOf("code", "sessionRoot")

    private val requestQueue = LinkedBlockingQueue<RequestData>()

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.core.error("${throwable}")
    }
    private val coroutineScope = CoroutineScope(Dispatchers.IO + exceptionHandler)
    private val requestJob = coroutineScope.launch {
        // Wait until the fastdata host is known
        while (isActive) {
            // Polls every 50 ms, because a request built before the host is known would have a
            // blank host and be dropped.
            if (!fastDataRepository.getFastDataConfig()?.host.isNullOrBlank()) {
                break
            }
            delay(50)
        }
        while (isActive || requestQueue.size > 0) {
            // take() blocks the IO thread instead of suspending, so cancelling the scope does not
            // wake it; the DESTROY_SERVICE_REQUEST sentinel that destroy() enqueues does.
            val data = requestQueue.take()

            if (data == DESTROY_SERVICE_REQUEST) {
                break
            }

            when (data.event) {
                else -> {
                    sendRequest(data)
                }
            }
        }
    }.invokeOnCompletion {
        // Once the worker ends for any reason, the public send returns early instead of queueing
        // events that nothing would read.
        isDestroyed = true
    }

    private fun send(
        event: String,
        extraParams: Map<String, String>,
        body: String? = null,
        onSuccessCallback: () -> Unit = {},
        onFailCallback: () -> Unit = {}
    ) {
        val data = RequestData(
            params = extraParams,
            body = body,
            event = event,
            onSuccessCallback = onSuccessCallback,
            onFailCallback = onFailCallback
        )

        requestQueue.put(data)
    }

    override fun send(
        event: String,
        extraParams: Map<String, String>,
        onSuccessCallback: () -> Unit,
        onFailCallback: () -> Unit
    ) {
        if (isDestroyed) return

        send(
            event = event,
            extraParams = extraParams,
            body = null,
            onSuccessCallback = onSuccessCallback,
            onFailCallback = onFailCallback
        )
    }

    private fun bodyParams(paramsMap: Map<String, String>): Map<String, String> {
        val queryParams: Map<String, String> = paramsMap.filter { entry ->
            QUERY_PARAMS.contains(entry.key)
        }
        return paramsMap.minus(queryParams.keys)
    }

    @Throws(IllegalArgumentException::class)
    private fun buildUrl(host: String, event: String, paramsMap: Map<String, String>?): String {
        val urlBuilder = HttpUrl.Builder()
            .scheme("https")
            .apply {
                host(host = host)
                event.split("/").forEach {
                    addPathSegment(it)
                }
                QUERY_PARAMS.forEach {
                    paramsMap?.get(it)?.let { value -> addQueryParameter(it, value) }
                }
            }
        return urlBuilder.build().toString()
    }

    /**
     * Returns an empty string when there is no config or host, which buildUrl then rejects.
     */
    private fun getHost(): String =
        (fastDataRepository.getFastDataConfig()?.host ?: "").apply {
            if (isBlank()) Log.core.warn("Missed host because fastdata missing")
        }

    /**
     * Attempts count from 1. Failures on attempts 1 and 2 each wait 5 s and resend, and a failure
     * on attempt 3 calls onFailCallback, so there are at most three sends. PING fails at once with
     * no retry.
     */
    internal suspend fun retryRequest(requestData: RequestData, attempt: Int) {
        val maxAttempts = 3
        if (attempt >= maxAttempts || requestData.event == Services.PING) {
            return requestData.onFailCallback()
        }
        delay(5_000)
        sendRequest(requestData, attempt + 1)
    }

    private suspend fun sendRequest(requestData: RequestData, attempt: Int = 1) {
        val url: String = try {
            buildUrl(getHost(), requestData.event, requestData.params)
        } catch (e: IllegalArgumentException) {
            Log.core.warn("Missed request because ${e.message}")
            return
        }

        val callback = object : HttpClientCallback {
            override fun onFailure(url: String, error: Throwable) {
                Log.core.warn("Failed to send data to nqs $url attempt $attempt.")
                // The retry runs in a new scope, so cancelling coroutineScope in destroy() does
                // not stop a pending retry.
                CoroutineScope(Dispatchers.IO).launch {
                    retryRequest(requestData, attempt)
                }
            }

            override fun onResponse(url: String, response: String) {
                Log.core.verbose("Sent data to nqs $url -> ${requestData.params}")
                requestData.onSuccessCallback()
            }
        }

        // A non-null body is sent as is; otherwise the full params map goes to sendAsync. The
        // public send always passes a null body.
        requestData.body?.let {
            httpClient.sendAsync(url, it, callback)
        } ?: run {
            httpClient.sendAsync(url, requestData.params, callback)
        }
    }

    fun destroy() {
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        Log.core.verbose("NQSAnalyticsService instance destroyed through destroy()")

        try {
            coroutineScope.cancel()
        } catch (e: Exception) {
            // Cancellation failures are ignored
        }
        // This is added after the cancel so a worker blocked in take() receives it and exits.
        // isDestroyed is already set, so later send calls return early.
        requestQueue.add(DESTROY_SERVICE_REQUEST)
    }

    fun isDestroyed() = isDestroyed
}
