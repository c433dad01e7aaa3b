/*
 * Decides which analytics requests are kept in a local database while offline, and writes them
 * there. An in-memory list of view ids links shouldStoreRequest and storeRequest. In storeRequest,
 * a "start" or "init" request marks its view, later requests for a marked view are saved (except
 * "ping" and "offlineEvents"), and a saved "stop" clears the mark. Counting, listing and deleting
 * requests go straight to RequestDataOpenHelper.
 */
package com.npaw.core.nqs.offline

import com.npaw.NpawPlugin
import com.npaw.analytics.video.adapter.offline.OfflineRepository
import com.npaw.core.data.RequestData
import com.npaw.core.data.persistance.RequestDataOpenHelper
import com.npaw.shared.extensions.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfflineRepositoryImpl(private val npawPlugin: NpawPlugin) : OfflineRepository {
    private val db = RequestDataOpenHelper(npawPlugin.core.context)
    /**
     * View ids now in offline mode, held only in memory, so a new instance starts with no marked
     * views until the next start or init.
     */
    private val offlineViewsList = ArrayList<Long>()

    private fun isStartersServices(event: String): Boolean {
        return event == "start" || event == "init"
    }

    private fun isViewOfflineMode(view: Long) = offlineViewsList.contains(view)

    private fun removeViewOfflineMode(view: Long) {
        offlineViewsList.remove(view)
    }

    private fun setViewOfflineMode(view: Long) {
        offlineViewsList.add(view)
    }

    override fun countOfflineRequests(): Int {
        return db.countViews()
    }

    override fun getAllOfflineRequest(): List<RequestData?> {
        return db.getAllOfflineViews()
    }

    override fun isOfflineEnabled(): Boolean {
        return npawPlugin.analyticsOptions.isOffline
    }

    override fun removeOfflineRequest(requestData: RequestData) {
        requestData.viewId?.let { db.deleteRequestsByViewId(it.toLong()) }
    }

    /**
     * A null viewId gives false; e.g. with offline enabled, a "ping" for an unmarked view gives
     * false, while an "init" for it gives true.
     */
    override fun shouldStoreRequest(requestData: RequestData): Boolean {
        val viewId = requestData.viewId
        return viewId != null &&
                (isViewOfflineMode(viewId) ||
                        (isOfflineEnabled() && isStartersServices(requestData.event)))
    }

    override suspend fun storeRequest(requestData: RequestData): Boolean {
        requestData.viewId?.let { viewId ->
            if (isStartersServices(requestData.event) && !isViewOfflineMode(viewId.toLong())) {
                setViewOfflineMode(viewId.toLong())
            }

            // Returns true only when the request was written to the database; ping and
            // offlineEvents requests are never saved, even for a marked view.
            if (isViewOfflineMode(viewId.toLong()) && requestData.event != "ping" && requestData.event != "offlineEvents") {
                withContext(Dispatchers.IO) {
                    db.saveRequest(requestData)
                    Log.core.info("storeRequest $requestData")
                    // The mark is cleared after saving, so the stop itself is stored and later
                    // requests for that view are refused until a new start or init.
                    if (requestData.event == "stop") {
                        removeViewOfflineMode(viewId.toLong())
                    }
                }
                return true
            } else {
                return false
            }
        } ?: run {
            return false
        }
    }
}
