/*
 * Queues request parameters in a single SQLite table keyed by view id, then rebuilds them as one
 * batched request per view. saveRequest serializes each request's params into a row;
 * getAllOfflineViews and nextOfflineView group rows by view id. Each group is wrapped in an
 * "offlineEvents" RequestData whose body is a JSON array of every row's params and whose params
 * keep only code and sessionRoot. After sending a batch, callers remove it with
 * deleteRequestsByViewId, and countViews tells how many views are still queued.
 */
package com.npaw.core.data.persistance

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.npaw.core.data.RequestData
import com.npaw.core.util.StringUtil
import com.npaw.core.util.extensions.toParamsMap
import com.npaw.shared.extensions.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * A SQLiteOpenHelper class to manage database creation and version management.
 */
class RequestDataOpenHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        // Any version change drops the table, so queued requests are discarded rather than
        // migrated.
        db.execSQL(SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    /**
     * Helper to save the request in the DDBB.
     * @param requestData
     */
    fun saveRequest(requestData: RequestData) {
        val params = requestData.params.toMutableMap()
        // request and unixtime are filled in only when the caller did not supply them, so existing
        // values win.
        if (!params.containsKey("request")) {
            params["request"] = requestData.event
        }
        if (!params.containsKey("unixtime")) {
            params["unixtime"] = requestData.unixTime.toString()
        }
        // code and sessionRoot are always overwritten with this placeholder; they are the only
        // keys getOfflineParams later copies into the batch params.
        params["code"] = "[VIEW_CODE]"
        params["sessionRoot"] = "[VIEW_CODE]"
        val values =
            ContentValues().apply {
                put(RequestDataEntry.COLUMN_NAME_VIEW_ID, requestData.viewId)
                // The string is parsed back with toParamsMap when read, so both must agree on the
                // format.
                put(RequestDataEntry.COLUMN_NAME_PARAMS, StringUtil.toString(params))
            }
        writableDatabase.insert(RequestDataEntry.TABLE_NAME, null, values)
    }

    fun getAllOfflineViews(): List<RequestData> {
        // Ordering by view id keeps each view's rows contiguous. For example, rows with ids 7, 5,
        // 5 come back as 5, 5, 7.
        val cursor = readableDatabase.rawQuery("SELECT * FROM ${RequestDataEntry.TABLE_NAME} ORDER BY id ASC", null)
        val requestsList = mutableListOf<MutableList<RequestData>>()
        var oldViewId: Long? = null
        while (cursor.moveToNext()) {
            val viewId =
                cursor.getLong(
                    cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_VIEW_ID),
                )
            val params =
                cursor.getString(
                    cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_PARAMS),
                )
            // A new group starts whenever the id changes. In the 5, 5, 7 example this gives the
            // groups [5, 5] and [7], one per view.
            if (oldViewId == null || oldViewId != viewId) {
                oldViewId = viewId
                requestsList.add(mutableListOf())
            }
            requestsList.lastOrNull()?.add(
                RequestData(
                    viewId = viewId,
                    event = "offlineEvents",
                    params = params.toParamsMap(),
                    body = "",
                ),
            )
        }
        cursor.close()
        // Every group holds at least one row, so mapNotNull drops nothing; params come from the
        // group's first row.
        return requestsList.mapNotNull { requests ->
            val viewId =
                requests
                    .firstOrNull()
                    ?.viewId
                    ?.let { viewId ->
                        RequestData(
                            viewId = viewId,
                            event = "offlineEvents",
                            params =
                                getOfflineParams(requests.first().params),
                            body =
                                JSONArray(requests.map { JSONObject(it.params) }).toString(),
                        )
                    }
            viewId
        }
    }

    fun nextOfflineView(): RequestData? {
        // Only the rows of the lowest view id are selected, so one call yields at most one view.
        val cursor =
            readableDatabase.rawQuery(
                "SELECT * FROM ${RequestDataEntry.TABLE_NAME} WHERE id = (SELECT MIN(id) FROM ${RequestDataEntry.TABLE_NAME})",
                null,
            )
        val requests = mutableListOf<RequestData>()
        while (cursor.moveToNext()) {
            val viewId =
                cursor.getLong(
                    cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_VIEW_ID),
                )
            val params =
                cursor.getString(
                    cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_PARAMS),
                )
            requests.add(
                RequestData(
                    viewId = viewId,
                    event = "offlineEvents",
                    params = params.toParamsMap(),
                    body = "",
                ),
            )
        }
        cursor.close()
        // An empty table gives null rather than an empty batch.
        return if (requests.isEmpty()) {
            null
        } else {
            RequestData(
                viewId = requests.first().viewId,
                event = "offlineEvents",
                params = getOfflineParams(requests.first().params),
                body = JSONArray(requests.map { JSONObject(it.params) }).toString(),
            )
        }
    }

    /**
     * Keys missing from the input are left out, not set to empty. A map without sessionRoot yields
     * just {code}.
     */
    private fun getOfflineParams(params: Map<String, String>): Map<String, String> {
        val newParams = mutableMapOf<String, String>()
        params["code"]?.let {
            newParams["code"] = it
        }
        params["sessionRoot"]?.let {
            newParams["sessionRoot"] = it
        }
        return newParams
    }

    fun deleteRequestsByViewId(viewId: Long) {
        Log.core.verbose("deleteRequestsById: $viewId")
        // Removes every row of that view; a missing id deletes nothing.
        val selection = "${RequestDataEntry.COLUMN_NAME_VIEW_ID} = ?"
        val selectionArgs = arrayOf(viewId.toString())
        writableDatabase.delete(
            RequestDataEntry.TABLE_NAME,
            selection,
            selectionArgs,
        )
    }

    fun countViews(): Int {
        // This counts distinct view ids, not rows. Rows 5, 5, 7 count as 2.
        val cursor = readableDatabase.rawQuery("SELECT COUNT(DISTINCT id) FROM ${RequestDataEntry.TABLE_NAME}", null)
        val count =
            if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                0
            }
        cursor.close()
        return count
    }

    object RequestDataEntry {
        const val TABLE_NAME = "requests"
        /**
         * This column holds the view id and repeats across rows; it is not a unique row key.
         */
        const val COLUMN_NAME_VIEW_ID = "id"
        const val COLUMN_NAME_PARAMS = "params"
    }

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "nqsanalytics.db"

        /**
         * Both columns are NOT NULL, so saving a request requires a view id and serialized params.
         */
        private const val SQL_CREATE_ENTRIES =
            "CREATE TABLE ${RequestDataEntry.TABLE_NAME} (" +
                "${RequestDataEntry.COLUMN_NAME_VIEW_ID}  INTEGER NOT NULL," +
                "${RequestDataEntry.COLUMN_NAME_PARAMS} TEXT NOT NULL)"

        private const val SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS ${RequestDataEntry.TABLE_NAME}"
    }
}
