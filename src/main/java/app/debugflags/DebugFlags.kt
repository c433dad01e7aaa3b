package app.debugflags

import android.annotation.SuppressLint
import logging.Logger

/**
 * Holds debug flags keyed by system property names.
 */
@Suppress("unused")
object DebugFlags {

    /**
     * Key to show/hide HTTP body logs.
     */
    const val httpBodyLogKey = "debug.a1.httpbodylogs"

    /**
     * Key to display binge shortcuts buttons.
     */
    const val bingeShortcutsKey = "debug.a1.bingeshortcuts"

    /**
     * Key to show/hide player key events.
     */
    const val showPlayerKeyEventsKey = "debug.a1.showplayerkeyevents"

    /**
     * Key to show/hide item templates log.
     */
    const val itemTemplateLogsKey = "debug.a1.itemtemplatelogs"

    /**
     * Key to show/hide all schedules log.
     */
    const val allSchedulesLogsKey = "debug.a1.allscheduleslogs"

    /**
     * Key for the LE server IP.
     */
    const val leServerIpKey = "debug.a1.le.serverip"

    /**
     * Key to show/hide LE Context Inspector.
     */
    const val leContextInspectorKey = "debug.a1.le.contextinspector"

    /**
     * Key to show/hide AKAMAI player event logs.
     */
    const val akamaiPlayerEventLogsKey = "debug.a1.akamaiplayereventlogs"

    /**
     * Key to ignore force update.
     */
    const val ignoreForceUpdateKey = "debug.a1.ignoreforceupdate"

    /**
     * Key to enable seek during ad playback.
     */
    const val enableSeekDuringAdKey = "debug.a1.enableseekduringad"

    /**
     * Key to block the IAP core validation.
     */
    const val blockIapCoreValidationKey = "debug.a1.blockiapcorevalidation"

    /**
     * Each value is computed once, when DebugFlags is first accessed, and stays fixed for the life
     * of the process. With the readers below, every flag is false and leServerIp is null.
     */
    val httpBodyLogs = readFlag(key = httpBodyLogKey)
    val bingeShortcuts = readFlag(key = bingeShortcutsKey)
    val showPlayerKeyEvents = readFlag(key = showPlayerKeyEventsKey)
    val itemTemplateLogs = readFlag(key = itemTemplateLogsKey)
    val allSchedulesLogs = readFlag(key = allSchedulesLogsKey)
    val leServerIp = readString(key = leServerIpKey)
    val leContextInspector = readFlag(key = leContextInspectorKey)
    val akamaiPlayerEventLogs = readFlag(key = akamaiPlayerEventLogsKey)
    val ignoreForceUpdate = readFlag(key = ignoreForceUpdateKey)
    val enableSeekDuringAd = readFlag(key = enableSeekDuringAdKey)
    val blockIapCoreValidation = readFlag(key = blockIapCoreValidationKey)

    fun readFlag(key: String): Boolean {
        // System properties are not read; every flag is off.
        return false
    }

    fun readString(key: String): String? {
        // System properties are not read; no value is set.
        return null
    }

    @Suppress("PrivateApi")
    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String): String? {
        // android.os.SystemProperties is a hidden platform class, so it is reached by reflection.
        // Any failure is logged and returns null instead of propagating.
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val systemPropertiesGet = systemProperties.getMethod("get", String::class.java)
            // The static get is invoked with a null receiver. A null result makes the non-null
            // cast throw, and the catch turns that into null.
            systemPropertiesGet.invoke(null, key) as String
        } catch (e: Exception) {
            Logger.error(e, "Cannot read key \"$key\" from SystemProperties.")
            e.printStackTrace()
            null
        }
    }
}
