/*
 * Routes each OkHttp logging line through LogMessageFormatter and writes it at debug priority to
 * the shared AppLogTree.
 */
package app.network2

import android.util.Log
import app.formatting.LogMessageFormatter
import app.log.AppLogTree
import okhttp3.logging.HttpLoggingInterceptor

class NetworkLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        val logString = LogMessageFormatter.format(message)
        AppLogTree.instance.log(Log.DEBUG, logString)
    }
}
