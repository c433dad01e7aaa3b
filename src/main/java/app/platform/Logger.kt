package app.platform

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build

/**
 * A logging implementation
 */
@SuppressLint("LogNotTimber")
interface Logger {
    /**
     * Log a message with priority, tag, message and optional nullable throwable.
     */
    fun log(priority: Int, tag: String?, message: String, t: Throwable?)

    /**
     * Loggers are only built from the Application. In DeviceDetails every field but deviceId
     * defaults to the running device's Build values.
     */
    interface LoggerFactory {
        /**
         * Create a logger object
         */
        fun create(application: Application): Logger
    }

    /**
     * Application details
     */
    data class AppDetails(
        val packageName: String,
        val appVersionCode: Long,
        val appVersionName: String,
        val appName: String,
    )

    /**
     * Device details
     */
    data class DeviceDetails(
        val deviceId: String,
        val osVersion: String = Build.VERSION.RELEASE,
        val osVersionNumber: Int = Build.VERSION.SDK_INT,
        val manufacturer: String = Build.MANUFACTURER,
        val brand: String = Build.BRAND,
        val device: String = Build.DEVICE,
        val model: String = Build.MODEL,
    )
}
