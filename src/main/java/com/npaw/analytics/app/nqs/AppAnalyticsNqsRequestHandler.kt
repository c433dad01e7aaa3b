/*
 * Buffers analytics requests for the infinity session services in a blocking queue and sends them
 * through CoreAnalytics only while the session token is present and unexpired. execute builds each
 * request's parameters from a per-service key list and then the mandatory keys, lets registered
 * listeners edit the map between the two lookups, and appends the request to the queue. One IO
 * coroutine drains the queue; when the token is invalid it requests a refresh if requests are
 * waiting, then waits up to one second for a successful fast-data reply before checking again.
 * Beats bypass the queue and use a periodic push whose parameters come from executeBeats. destroy
 * cancels the worker, enqueues a sentinel request and marks the handler destroyed.
 */
package com.npaw.analytics.app.nqs

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import com.npaw.analytics.app.WillSendRequestListener
import com.npaw.analytics.utils.Log.getAnalytics
import com.npaw.core.CoreAnalytics
import com.npaw.shared.core.NpawCore
import com.npaw.shared.core.params.repository.ParamsRepository
import com.npaw.shared.extensions.Log
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingDeque
import kotlin.jvm.JvmOverloads

/**
 * Queues app analytics requests and sends them while the session token is valid.
 */
internal class AppAnalyticsNqsRequestHandler(
    private val coreAnalytics: CoreAnalytics,
    private val paramsRepository: ParamsRepository,
    private val arrayWillSendListeners: MutableList<WillSendRequestListener>
) {
    /**
     * Set true when the worker job completes or by destroy's watcher; once true, execute,
     * forceSendBeat and startBeats return immediately.
     */
    @Volatile
    var isDestroyed = false
        private set

    /**
     * Set at the start of destroy, so new requests and a second destroy call are refused while
     * shutdown is in progress.
     */
    @Volatile
    var isDestroying = false
        private set

    /**
     * Keys looked up after the service-specific ones in execute and executeBeats, and looked up
     * again at send time in executeRequest.
     */
    private val MANDATORY_PARAMS = listOf(
        "accountCode",
        "sessionRoot",
        "pluginVersion",
        "timemark",
        "sessionId"
    )

    /**
     * Service-specific keys by service path; a service not listed here gets an empty list, so only
     * the mandatory keys are resolved for it.
     */
    private val PARAMS_MAP = mapOf(
        "infinity/session/start" to listOf(
            "appName",
            "libVersion",
            "appReleaseVersion",
            "contentLanguage",
            "connectionType",
            "deviceInfo",
            "deviceUUID",
            "dimensions",
            "ip",
            "isp",
            "language",
            "navContext",
            "obfuscateIp",
            "privacyProtocol",
            "param1",
            "param2",
            "param3",
            "param4",
            "param5",
            "param6",
            "param7",
            "param8",
            "param9",
            "param10",
            "param11",
            "param12",
            "param13",
            "param14",
            "param15",
            "param16",
            "param17",
            "param18",
            "param19",
            "param20",
            "pluginInfo",
            "referer",
            "username",
            "userType",
            "adsBlocked",
            "edid"
        ),
        "infinity/session/event" to listOf(
            "accountCode",
            "navContext"
        ),
        "infinity/session/nav" to listOf(
            "navContext",
            "username"
        ),
        "infinity/session/beat" to listOf(
            "sessionMetrics"
        ),
        "infinity/session/stop" to listOf(
            "sessionMetrics"
        )
    )

    /**
     * Shared between callers of execute and the worker coroutine; take blocks the worker while it
     * is empty, and putFirst returns a request to the head.
     */
    private val requestQueue = LinkedBlockingDeque<AppAnalyticsRequest>()
    /**
     * Sentinel enqueued by destroy; when the worker takes it, every request still queued is
     * discarded.
     */
    private val DESTROY_SERVICE_REQUEST = AppAnalyticsRequest(
        service = "DESTROY_SERVICE",
        params = hashMapOf()
    )

    /**
     * Start of the current beat interval, used for diffTime; reset by startBeats and by every
     * executeBeats call that gets past the token check.
     */
    private var lastSent: Long = System.currentTimeMillis()
    /**
     * Kept apart from coroutineScope so destroy's watcher can still run after that scope is
     * cancelled.
     */
    private val destroyScope =
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            Log.getAnalytics()
                .error("Error destroying NQSAnalyticsService: $exception")
        })

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.getAnalytics()
            .error("AppAnalyticsNqsRequestHandler err: ${exception}")
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO + exceptionHandler)

    private val requestJob =
        coroutineScope.launch {
            // After cancellation the loop keeps running only while the token is valid and requests
            // remain, so pending requests can still drain.
            while (isActive || (isTokenValid() && requestQueue.size > 0)) {
                if (isTokenValid()) {
                    executeRequest()
                } else {
                    try {
                        if (requestQueue.size != 0) {
                            // A refresh is requested only when something is waiting to be sent.
                            coreAnalytics.refreshSessionToken()
                        }
                        val isTokenDeferred = CompletableDeferred<Unit>()
                        // The deferred completes only on a successful reply; a failed reply leaves
                        // the wait to end by timeout.
                        coreAnalytics.addListenerForFastDataReply { success ->
                            if (success) {
                                isTokenDeferred.complete(Unit)
                            }
                        }
                        // On timeout the exception is swallowed and the loop re-checks the token,
                        // so without a token the worker re-checks about once per second.
                        withTimeout(1000) {
                            isTokenDeferred.await()
                        }
                    } catch (e: TimeoutCancellationException) {
                    }
                }
            }
        }.invokeOnCompletion {
            // Marks the handler destroyed however the worker ends, including cancellation;
            // destroy's watcher polls this flag.
            isDestroyed = true
        }

    @JvmOverloads
    fun execute(
        service: String?,
        params: Map<String, String>? = emptyMap(),
        onSuccessCallback: (() -> Unit)? = {},
        onFailCallback: (() -> Unit)? = {}
    ) {
        // Requests made during or after destroy are dropped without calling either callback.
        if (isDestroying || isDestroyed) return

        // Set dummy callbacks if null is provided
        val finalOnSuccessCallback = onSuccessCallback ?: {}
        val finalOnFailCallback = onFailCallback ?: {}
        val finalParams = params ?: emptyMap()

        if (service == null) {
            Log.getAnalytics()
                .warn("`execute` : wrong params, event is null. Ignoring...")
            return
        }

        // For example "infinity/session/nav" yields navContext and username.
        val listPlugin = LinkedList<String>().apply {
            PARAMS_MAP[service]?.let { addAll(it) }
        }

        val map = paramsRepository.getParams(listPlugin, finalParams).toMutableMap()

        // Listeners get the mutable map, so entries they add or change are passed into the
        // mandatory lookup below.
        arrayWillSendListeners.forEach { it.willSendRequest(service, map) }

        val listMandatory = LinkedList<String>().apply { addAll(MANDATORY_PARAMS) }

        val mandatoryMap = paramsRepository.getParams(listMandatory, map).toMutableMap()
        requestQueue.add(
            AppAnalyticsRequest(
                service = service,
                params = mandatoryMap,
                onSuccessCallback = finalOnSuccessCallback,
                onFailCallback = finalOnFailCallback
            )
        )
    }

    /**
     * Returns null without touching lastSent if the token is invalid. Example: lastSent 10000 and
     * now 15000 give diffTime "5000", and lastSent becomes 15000.
     */
    private fun executeBeats(): Map<String, String>? {
        if (!isTokenValid()) return null
        val now = System.currentTimeMillis()
        val diff = (now - lastSent)
        lastSent = now
        val paramsToUse = LinkedHashMap<String, String>().apply {
            this["diffTime"] = diff.toString()
        }

        val service = "infinity/session/beat"
        val list = LinkedList<String>().apply {
            PARAMS_MAP[service]?.let { addAll(it) }
        }

        val map = paramsRepository.getParams(list, paramsToUse).toMutableMap()
        arrayWillSendListeners.forEach { it.willSendRequest(service, map) }
        val listMandatory = LinkedList<String>().apply { addAll(MANDATORY_PARAMS) }
        val mandatoryMap = paramsRepository.getParams(listMandatory, map).toMutableMap()
        return mandatoryMap
    }

    private fun executeRequest() {
        // Blocks until an element arrives; the loop calls this only after seeing a valid token.
        val analyticsRequest = requestQueue.take()

        if (analyticsRequest == DESTROY_SERVICE_REQUEST) {
            requestQueue.clear()
            return
        }

        // The token can expire between the loop's check and here; the request then goes back to
        // the head, so order is kept and it is retried after a refresh.
        if (isTokenValid()) {
            val params = paramsRepository.getParams(MANDATORY_PARAMS, analyticsRequest.params)

            coreAnalytics.pushData(
                service = analyticsRequest.service,
                method = "GET",
                params = params,
                onSuccessCallback = analyticsRequest.onSuccessCallback,
                onFailureCallback = analyticsRequest.onFailCallback
            )
        } else {
            requestQueue.putFirst(analyticsRequest)
        }
    }

    /**
     * Valid means the token is non-null, non-empty and not expired.
     */
    private fun isTokenValid(): Boolean {
        return coreAnalytics.token
            .isNullOrEmpty()
            .not()
                && coreAnalytics.isTokenExpired().not()
    }

    /**
     * Destroy Service
     */
    fun destroy() {
        if (isDestroyed || isDestroying) return
        isDestroying = true
        try {
            // Cancellation ends the loop's isActive condition; any exception from cancel is
            // ignored.
            coroutineScope.cancel()
        } catch (e: Exception) {
        }
        // Gives a worker blocked in take an element, so it wakes, takes the sentinel and clears
        // the queue.
        requestQueue.put(DESTROY_SERVICE_REQUEST)

        destroyScope.launch {
            try {
                // Polls every 50 ms for at most 1000 ms, about 20 checks.
                withTimeout(1000) {
                    while (!isDestroyed) {
                        delay(50)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // On timeout, pending requests are dropped and only the sentinel is left queued.
                requestQueue.clear()
                requestQueue.add(DESTROY_SERVICE_REQUEST)
            }
            // Reached after either outcome, so destroy always ends with the handler marked
            // destroyed.
            isDestroyed = true
        }
    }

    fun forceSendBeat() {
        if (isDestroying || isDestroyed) return

        // Null when the token is invalid, in which case no beat is sent.
        val beatParams = executeBeats()
        beatParams ?: return
        // Pushed directly, not through the queue, and with no callbacks.
        coreAnalytics.pushData(service = "infinity/session/beat", method = "GET", params = beatParams)
    }

    fun startBeats() {
        if (isDestroying || isDestroyed) return
        // Unregisters any earlier beat push and reports the time since the last beat; lastSent is
        // then reset so the next interval is measured from now.
        stopBeats()
        lastSent = System.currentTimeMillis()
        // The !! requires fastDataConfig to be set before startBeats, otherwise a
        // NullPointerException is thrown; beatTimeMS becomes the push period.
        val beatInterval = coreAnalytics.fastDataConfig!!.beatTimeMS
        coreAnalytics.pushPeriodicDataFromCallback(
            url = "infinity/session/beat",
            key = "infinity/session/beat",
            periodInMillis = beatInterval,
            method = "GET",
            listener = ::executeBeats
        )
    }

    fun stopBeats() {
        // The forced beat is sent before unregistering so the interval up to now is reported;
        // during destroy it does nothing.
        forceSendBeat()
        coreAnalytics.unregisterPeriodicPush(key = "infinity/session/beat")
    }
}
