/*
 * Fetches the FastData config over HTTPS and publishes each result, or an empty base config, to
 * the callback, while letting listeners wait for a fetch to finish. refreshingToken is the shared
 * state: requestConfig sets it so that only one fetch runs at a time, and it is cleared when
 * listeners are notified or when the coroutine throws. Construction starts the first fetch.
 * Listeners added while a fetch is running are queued and later given its success flag; listeners
 * added at any other time are called at once with false.
 */
package com.npaw.core.fastdata

import com.npaw.balancer.utils.extensions.MOSHI
import com.npaw.core.CoreAnalytics
import com.npaw.core.data.remote.HttpClientCallback
import com.npaw.core.data.remote.OkHttpWrapper
import com.npaw.shared.extensions.Log
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class FastDataService(
    val coreAnalytics: CoreAnalytics,
    private val httpClient: OkHttpWrapper,
    val fastDataCallback: FastDataCallback
) {

    /**
     * True while a fetch is in flight; it blocks overlapping requests and decides whether
     * addFastDataListener queues a listener or answers it at once.
     */
    internal val refreshingToken = AtomicBoolean(false)

    /**
     * An exception in the launched coroutine is logged and the flag reset so a later requestConfig
     * can run; queued listeners are not called from here.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.core.error(exception.toString())
            refreshingToken.set(false)
        }
    }
    internal val fastDataConfigListeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    init {
        requestConfig()
    }

    fun addFastDataListener(listener: (Boolean) -> Unit) {
        synchronized(fastDataConfigListeners) {
            if (refreshingToken.get()) {
                fastDataConfigListeners.add(listener)
                return
            }
        }

        // Runs outside the lock, on the caller's thread, when no fetch is pending.
        listener(false)
    }

    private fun notifyListeners(success: Boolean) {
        // The flag is cleared and the listeners taken under the same lock as add, so a listener
        // is either taken here or sees the cleared flag.
        val listeners = synchronized(fastDataConfigListeners) {
            refreshingToken.set(false)
            fastDataConfigListeners.toList().also { fastDataConfigListeners.clear() }
        }
        // Listeners run after the lock is released, so a listener can add another listener or
        // start a new request.
        listeners.forEach { it(success) }
    }

    private fun buildUrl(): String {
        return HttpUrl.Builder()
            .scheme("https")
            .host("lma.fastdata.example")
            .addPathSegment("data")
            .addQueryParameter("outputformat", "json")
            .addQueryParameter("system", coreAnalytics.accountCode)
            .addQueryParameter("pluginVersion", coreAnalytics.pluginVersion)
            .addQueryParameter("timemark", coreAnalytics.timemark.toString())
            .build()
            .toString()
    }

    /**
     * Every caller passes updating as true, so this leaves the flag set; only notifyListeners or
     * the exception handler clears it.
     */
    private fun updateFastDataConfig(config: FastDataConfig, updating: Boolean = false) {
        fastDataCallback.onResponse(config)
        refreshingToken.set(updating)
    }

    fun requestConfig() {
        // getAndSet checks and sets in one step, so of two concurrent calls only one proceeds.
        if (refreshingToken.getAndSet(true)) {
            return
        }

        // The callback gets an empty host and null token while the request is in flight.
        updateFastDataConfig(FastDataConfig.base(), true)

        CoroutineScope(Dispatchers.Default + exceptionHandler).launch {
            httpClient.sendAsync(buildUrl(), null, object : HttpClientCallback {
                override fun onFailure(url: String, error: Throwable) {
                    Log.core.warn("Failed to get FastData response")
                    updateFastDataConfig(FastDataConfig.base(), true)
                    notifyListeners(false)
                }

                override fun onResponse(url: String, response: String) {
                    // Parse errors are swallowed: a malformed body or a missing q gives null, base
                    // is published, and listeners are still passed true.
                    val response = runCatching {
                        MOSHI.adapter(Response::class.java).fromJson(response)
                    }.getOrNull()

                    val fastDataConfig = response?.config ?: FastDataConfig.base()

                    updateFastDataConfig(fastDataConfig, true)
                    notifyListeners(true)
                }
            })
        }
    }

    /**
     * The response body wraps the config under the key q.
     */
    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "q") val config: FastDataConfig
    )
}
