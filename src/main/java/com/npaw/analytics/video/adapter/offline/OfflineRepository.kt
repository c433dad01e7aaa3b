/*
 * Declares the contract for offline requests: an enable check, a per-request store decision,
 * suspending storage, and removal, listing and counting.
 */
package com.npaw.analytics.video.adapter.offline

import com.npaw.core.data.RequestData

interface OfflineRepository {

    fun isOfflineEnabled(): Boolean

    fun shouldStoreRequest(requestData: RequestData): Boolean

    suspend fun storeRequest(requestData: RequestData): Boolean

    fun removeOfflineRequest(requestData: RequestData)

    fun getAllOfflineRequest(): List<RequestData>

    fun countOfflineRequests(): Int
}
