/*
 * Holds analytics event names as compile-time string constants, each shaped as a lowercase
 * category, a dot, then a camelCase action. Three categories occur: playback, screen and action.
 * Because the values are plain literals, any comparison of event names depends on these exact
 * strings, including their casing.
 */
package analytics

object AnalyticsEvents {

    // Playback events
    const val PLAYBACK_STOP = "playback.stop"
    const val PLAYBACK_HEARTBEAT = "playback.heartbeat"
    const val PLAYBACK_QUALITY_CHANGE = "playback.qualityChange"
    const val PLAYBACK_ERROR = "playback.error"
    const val PLAYBACK_LIVE_PROGRAM_CHANGE = "playback.liveProgramChange"
    const val PLAYBACK_AD_POD_START = "playback.adPodStart"
    const val PLAYBACK_AD_POD_COMPLETE = "playback.adPodComplete"
    /**
     * Single-ad events sit beside the pod-level ones above, so one ad break can produce both pod
     * and per-ad names.
     */
    const val PLAYBACK_AD_START = "playback.adStart"
    const val PLAYBACK_AD_COMPLETE = "playback.adComplete"
    const val PLAYBACK_AD_SKIPPED = "playback.adSkipped"
    const val PLAYBACK_AD_PROGRESS_UPDATE = "playback.adProgressUpdate"

    // Screen tracking events
    const val SCREEN_VIEW = "screen.view"

    // Action tracking events
    const val ACTION_BUY = "action.buy"
    const val ACTION_DOWNLOADS_ADD = "action.downloadsAdd"
    const val ACTION_DOWNLOADS_REMOVE = "action.downloadsRemove"
    const val ACTION_FAVORITES_ADD = "action.favoritesAdd"
    const val ACTION_FAVORITES_REMOVE = "action.favoritesRemove"
    const val ACTION_LOCALE_CHANGE = "action.localeChange"
    const val ACTION_LOGIN = "action.login"
    const val ACTION_LOGOUT = "action.logout"
    const val ACTION_REGISTER = "action.register"
    const val ACTION_SEARCH = "action.search"
    const val ACTION_SHARE = "action.share"
    /**
     * CCPA and GDPR opt-outs each get their own name, distinct from the general consent change.
     */
    const val ACTION_CCPA_OPT_OUT = "action.ccpaOptOut"
    const val ACTION_GDPR_OPT_OUT = "action.gdprOptOut"
    const val ACTION_CONSENT_CHANGE = "action.consentChange"

    // Video analytics events
    const val PLAYBACK_REQUESTED = "playback.requested"
    /**
     * This group reuses the playback prefix of the first group, so both groups share one namespace
     * and a new value must differ from every existing one; for example, playback.complete and
     * playback.adComplete differ only by the ad part.
     */
    const val PLAYBACK_PLAY = "playback.play"
    const val PLAYBACK_PAUSE = "playback.pause"
    const val PLAYBACK_RESUME = "playback.resume"
    const val PLAYBACK_SEEK_START = "playback.seekStart"
    const val PLAYBACK_SEEK_COMPLETE = "playback.seekComplete"
    const val PLAYBACK_BUFFER_START = "playback.bufferStart"
    const val PLAYBACK_BUFFER_COMPLETE = "playback.bufferComplete"
    const val PLAYBACK_PERCENTAGES = "playback.percentages"
    const val PLAYBACK_COMPLETE = "playback.complete"
}
