/*
 * Holds the event names that NQSAnalyticsService uses as request paths. A name containing slashes
 * becomes several path segments there. PING is the only name that sendRequest never retries.
 */
package com.npaw.core.nqs

object Services {
    // VIDEO SERVICES
    const val PING = "ping"
    const val DATA = "data"
    const val INIT = "init"
    const val START = "start"
    const val STOP = "stop"
    const val PAUSE = "pause"
    const val RESUME = "resume"
    const val SEEK = "seek"
    const val JOIN = "joinTime"
    const val BUFFER = "bufferUnderrun"
    const val ERROR = "error"
    const val CONFIGURATION = "configuration"

    // CDN SERVICES
    const val CDN_PING = "cdn"

    // AD SERVICES
    const val AD_INIT = "adInit"
    const val AD_MANIFEST = "adManifest"
    const val AD_START = "adStart"
    const val AD_STOP = "adStop"
    const val AD_PAUSE = "adPause"
    const val AD_RESUME = "adResume"
    const val AD_BREAK_START = "adBreakStart"
    const val AD_BREAK_STOP = "adBreakStop"
    const val AD_JOIN = "adJoin"
    const val AD_BUFFER = "adBufferUnderrun"
    const val AD_CLICK = "adClick"
    const val AD_QUARTILE = "adQuartile"
    const val AD_ERROR = "adError"


    // SESSION SERVICES
    const val SESSION_START = "infinity/session/start"
    /**
     * These names share the infinity prefix, so their requests all start with that path segment.
     * For example, SESSION_BEAT gives the segments infinity, session and beat.
     */
    const val SESSION_BEAT = "infinity/session/beat"
    const val SESSION_STOP = "infinity/session/stop"
    const val SESSION_NAV = "infinity/session/nav"
    const val SESSION_EVENT = "infinity/session/event"
    const val SESSION_PLUGIN_LOGS = "infinity/session/pluginLogs"

    //VIDEO INFINITY
    const val VIDEO_EVENT = "infinity/video/event"
    const val PLUGIN_LOGS = "infinity/video/pluginLogs"

    //SYNC
    const val OFFLINE_EVENTS = "offlineEvents"
}
