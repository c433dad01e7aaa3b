/*
 * Bridges an ExoPlayer instance to the analytics PlayerAdapter by registering itself as both
 * Player.Listener and AnalyticsListener on the player. Playback-state, play-when-ready and
 * position-discontinuity callbacks become start, join, buffer, seek, pause and stop events. Metric
 * getters read the player synchronously on its application looper through TaskUtil.runSyncIn, and
 * fall back to the injected ExoPlayerAnalyticsListener or the base adapter. A polling join timer,
 * started by fireStart and by discontinuities, reports join once the playhead passes startPlayhead
 * or a live stream reaches READY. Player errors are sorted by their cause into fatal or non-fatal
 * events carrying JSON metadata, and skipStateChangedIdle stops the IDLE state that follows an
 * error from firing a second stop.
 */
package com.npaw.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaCodec
import android.media.MediaDrm
import android.os.Build
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoTimeoutException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.mediacodec.MediaCodecDecoderException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.npaw.analytics.utils.Log.analytics
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.analytics.video.player.PlayerInfo
import com.npaw.core.util.StringUtil
import com.npaw.core.util.Timer
import com.npaw.core.util.thread.TaskUtil
import com.npaw.shared.extensions.Log
import org.json.JSONObject

@Suppress("unused")
abstract class CommonExoPlayerAdapter(
    context: Context?,
    player: ExoPlayer?,
    val analyticsListener: ExoPlayerAnalyticsListener = ExoPlayerAnalyticsListener()
) : PlayerAdapter<ExoPlayer>(player), PlayerInfo, Player.Listener, AnalyticsListener {

    /**
     * Last non-ad position in milliseconds, refreshed by getPlayhead, so the content position is
     * still reported while an ad plays.
     */
    var lastPosition: Long = 0L
    /**
     * While true, removal discontinuities never fire a stop; switching it off also clears the
     * one-shot ignoreNextMediaItemRemoval so a stale skip cannot survive.
     */
    var ignoreMediaItemRemovals = false
        set(value) {
            field = value
            if (!value) {
                ignoreNextMediaItemRemoval = value
            }
        }
    /**
     * One-shot flag: the next removal discontinuity is swallowed instead of firing a stop, then
     * the flag resets to false.
     */
    private var ignoreNextMediaItemRemoval = false
    /**
     * Media item index captured on each fireStart; a later discontinuity reporting another index
     * counts as a new item and fires a stop.
     */
    private var currentWindowIndex = 0
    /**
     * Set after an error is handled so the IDLE that follows fires no extra stop; stateChangedIdle
     * clears it.
     */
    private var skipStateChangedIdle = false
    /**
     * When true, the next BUFFERING state skips fireBufferBegin; stateChangedBuffering clears it
     * on every call.
     */
    private var skipNextBuffer = false

    /**
     * Playhead in seconds recorded when a discontinuity fires start; the join timer reports join
     * only once the playhead moves past it. reset sets it back to 0.0.
     */
    private var startPlayhead = 0.0
    private var joinTimer: Timer? = null

    /**
     * Built only when a Context is supplied; getThroughput prefers its estimate over the analytics
     * listener's.
     */
    var bandwidthMeter: BandwidthMeter? = context?.let { DefaultBandwidthMeter.Builder(it).build() }

    /**
     * This runs inside the base-class constructor, so a subclass override of addListenersToPlayer
     * executes before that subclass's own properties are initialized.
     */
    init {
        registerListeners()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val bitrateEstimate: Long
        get() = analyticsListener.bitrateEstimate

    @Suppress("MemberVisibilityCanBePrivate")
    val totalBytesAccumulated: Long
        get() = analyticsListener.totalBytesAccumulated

    /**
     * The current video format's bitrate wins; with no player or no video format, the analytics
     * listener's estimate is used.
     */
    override fun getBitrate(): Long {
        val bitrate = TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.videoFormat
        }?.bitrate

        return bitrate?.toLong() ?: bitrateEstimate
    }

    override fun getDroppedFrames(): Int? {
        return analyticsListener.droppedFrames
    }

    /**
     * Duration in milliseconds is converted to seconds, e.g. 125000 gives 125.0; C.TIME_UNSET or a
     * null player falls back to the base implementation.
     */
    override fun getDuration(): Double? {
        return player?.let {
            TaskUtil.runSyncIn(it.applicationLooper) { it.duration }
        }?.takeIf { it != C.TIME_UNSET }?.let { it / 1000.0 } ?: super.getDuration()
    }

    override fun getFramesPerSecond(): Double? {
        return player?.let {
            TaskUtil.runSyncIn(it.applicationLooper) {
                it.videoFormat?.frameRate?.toDouble()
            }
        }
    }

    /**
     * Only live content gets a value: currentLiveOffset in milliseconds over 1000, e.g. 3200 gives
     * 3.2. VOD or a null player gives null.
     */
    override fun getLatency(): Double? {
        val player = player?.takeIf { videoAdapter?.isLive() == true }
        return player?.let {
            TaskUtil.runSyncIn(it.applicationLooper) {
                it.currentLiveOffset / 1000.0
            }
        }
    }

    /**
     * A paused flag reports 0.0 whatever the speed; otherwise the playback speed, or 1.0 when
     * there is no player.
     */
    override fun getPlayRate(): Double? {
        return if (flags.isPaused.get()) {
            0.0
        } else {
            TaskUtil.runSyncIn(player?.applicationLooper) {
                player?.playbackParameters?.speed?.toDouble() ?: 1.0
            }
        }
    }

    override fun getPlayerName(): String? {
        return "ExoPlayer"
    }

    /**
     * VERSION is read by reflection, and any Throwable, including a missing class, yields the
     * fixed fallback string; either value is prefixed with "ExoPlayer-".
     */
    override fun getPlayerVersion(): String? {
        val version = try {
            val clazz = Class.forName("com.google.android.exoplayer2.ExoPlayerLibraryInfo")
            clazz.getField("VERSION").get(null) as String
        } catch (e: Throwable) {
            "2.16.0"
        }

        return "ExoPlayer-$version"
    }

    /**
     * Live content always reports -1.0. For VOD, lastPosition updates only when no ad is playing,
     * so during an ad the last content position is returned; e.g. 4500 ms gives 4.5.
     */
    override fun getPlayhead(): Double? {
        return if (videoAdapter?.isLive() == true) {
            -1.0
        } else {
            TaskUtil.runSyncIn(player?.applicationLooper) {
                if (!isExoPlayerPlayingAd()) {
                    player?.let { lastPosition = it.currentPosition }
                }
            }
            lastPosition / 1000.0
        }
    }

    /**
     * Built from the current video format's height, width and bitrate; null when there is no
     * player or no video format.
     */
    override fun getRendition(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.videoFormat?.let {
                StringUtil.rendition(it.height, it.width, it.bitrate)
            }
        }
    }

    override fun getResource(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.currentMediaItem?.localConfiguration?.uri?.toString()
        }
    }

    /**
     * Throughput is reported only while getBitrate is positive, otherwise -1. The bandwidth
     * meter's estimate is preferred over the listener's.
     */
    override fun getThroughput(): Long {
        val bitrate = getBitrate().takeIf { it > 0 }
        return if (bitrate != null) {
            bandwidthMeter?.bitrateEstimate ?: bitrateEstimate
        } else {
            -1L
        }
    }

    override fun getTitle(): String? {
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.currentMediaItem?.mediaMetadata?.title?.toString()
        }
    }

    /**
     * The codec seen by the analytics listener comes first, with the base adapter as fallback.
     */
    override fun getVideoCodec(): String? {
        return analyticsListener.videoCodec ?: super.getVideoCodec()
    }

    override fun getAudioCodec(): String? {
        return analyticsListener.audioCodec ?: super.getAudioCodec()
    }

    /**
     * Forwards a player error to [fireError] or [fireFatalError], adding to the error metadata
     * the details that the cause of the error provides.
     */
    fun handlePlayerError(catestring: String?, code: String?, msg: String?, error: Exception) {
        // With msg "Source error" and code "2001" this gives "Source error (2001)"; a null code
        // leaves msg unchanged.
        val stringCode = if (code != null) "$msg ($code)" else msg

        val errorMetadata = JSONObject().also {
            it.put("error.message", error.message)
            // The stack trace is capped at 10000 characters to keep the metadata bounded.
            it.put("error.trace", error.stackTraceToString().take(10000))

            try {
                val cause = error.cause
                // A when picks the first match. InvalidResponseCodeException is a subclass of
                // HttpDataSourceException, so it must stay above it. Only this case and the BehindLiveWindowException
                // case are reported as non-fatal. Any other cause, including null, is fatal.
                when (cause) {
                    is HttpDataSource.InvalidResponseCodeException -> invalidResponseCodeException(catestring, stringCode, it, cause)
                    is HttpDataSource.HttpDataSourceException -> httpDataSourceException(catestring, stringCode, it, cause)
                    is UnrecognizedInputFormatException -> unrecognizedInputFormatException(catestring, stringCode, it, cause)
                    is BehindLiveWindowException -> fireError(catestring, stringCode, it.toString())
                    is MediaCodecRenderer.DecoderInitializationException -> mediaCodecRendererDecoderInitializationException(catestring, stringCode, it, cause)
                    is MediaCodecDecoderException -> mediaCodecDecoderException(catestring, stringCode, it, cause)
                    is MediaCodec.CryptoException -> mediaCodecCryptoException(catestring, stringCode, it, cause)
                    is ExoTimeoutException -> exoTimeoutException(catestring, msg, it, cause)
                    else -> fireFatalError(catestring, stringCode, it.toString())
                }
            } catch (exc: Exception) {
                // If a handler throws, a fatal error is still fired with whatever metadata was
                // gathered before the throw.
                fireFatalError(catestring, stringCode, it.toString())
            }
        }

        // Set after the event has fired, so the IDLE callback the error leads to is skipped once.
        skipStateChangedIdle = true

        Log.analytics.debug("onPlayerError: $error")
    }

    /**
     * The timeout operation is appended in parentheses to the text passed in; handlePlayerError
     * passes msg here, so the code is not part of it.
     */
    private fun exoTimeoutException(catestring: String?, code: String?, errorMetadata: JSONObject?, timeoutException: ExoTimeoutException?) {
        fireFatalError(catestring, "$code (${timeoutException?.timeoutOperation})", errorMetadata.toString())
    }

    /**
     * Adds the request URI and names the exception type OPEN, READ or CLOSE before firing a fatal
     * error; any other type returns without firing anything.
     */
    private fun httpDataSourceException(catestring: String?, code: String?, errorMetadata: JSONObject?, httpException: HttpDataSource.HttpDataSourceException) {
        val uri = httpException.dataSpec.uri
        errorMetadata?.put("dataSpec.uri", uri)

        when (httpException.type) {
            HttpDataSource.HttpDataSourceException.TYPE_OPEN -> errorMetadata?.put("HttpDataSourceException.type", "OPEN")
            HttpDataSource.HttpDataSourceException.TYPE_READ -> errorMetadata?.put("HttpDataSourceException.type", "READ")
            HttpDataSource.HttpDataSourceException.TYPE_CLOSE -> errorMetadata?.put("HttpDataSourceException.type", "CLOSE")
            else -> return
        }

        fireFatalError(catestring, code, errorMetadata.toString())
    }

    /**
     * The only HTTP case reported as non-fatal. It adds the status code, e.g. 404, and the
     * response message when there is one.
     */
    private fun invalidResponseCodeException(catestring: String?, code: String?, errorMetadata: JSONObject?, responseException: HttpDataSource.InvalidResponseCodeException) {
        val message = responseException.responseMessage
        if (message != null && errorMetadata != null) {
            errorMetadata.put("responseMessage", message)
        }
        errorMetadata?.put("responseCode", responseException.responseCode)

        fireError(catestring, code, errorMetadata.toString())
    }

    /**
     * Records the URI of the media whose container format was not recognized and fires a fatal
     * error.
     */
    private fun unrecognizedInputFormatException(catestring: String?, code: String?, errorMetadata: JSONObject?, inputFormatException: UnrecognizedInputFormatException) {
        val uri = inputFormatException.uri
        errorMetadata?.put("uri", uri)

        fireFatalError(catestring, code, errorMetadata.toString())
    }

    /**
     * Adds codecInfo and diagnosticInfo only when non-null, always adds the MIME type and whether
     * a secure decoder was required, then fires a fatal error.
     */
    private fun mediaCodecRendererDecoderInitializationException(catestring: String?, code: String?, errorMetadata: JSONObject?, rendererDecoderException: MediaCodecRenderer.DecoderInitializationException) {
        val codecInfo = rendererDecoderException.codecInfo
        if (codecInfo != null && errorMetadata != null) {
            errorMetadata.put("codecInfo", codecInfo)
        }

        val diagnosticInfo = rendererDecoderException.diagnosticInfo
        if (diagnosticInfo != null && errorMetadata != null) {
            errorMetadata.put("diagnosticInfo", diagnosticInfo)
        }

        errorMetadata?.put("mimeType", rendererDecoderException.mimeType)
        errorMetadata?.put("secureDecoderRequired", rendererDecoderException.secureDecoderRequired)

        fireFatalError(catestring, code, errorMetadata.toString())
    }

    /**
     * Same codec metadata as the initialization case, without the MIME type or the secure-decoder
     * flag.
     */
    private fun mediaCodecDecoderException(catestring: String?, code: String?, errorMetadata: JSONObject?, decoderException: MediaCodecDecoderException) {
        val codecInfo = decoderException.codecInfo
        if (codecInfo != null && errorMetadata != null) {
            errorMetadata.put("codecInfo", codecInfo)
        }

        val diagnosticInfo = decoderException.diagnosticInfo
        if (diagnosticInfo != null && errorMetadata != null) {
            errorMetadata.put("diagnosticInfo", diagnosticInfo)
        }

        fireFatalError(catestring, code, errorMetadata.toString())
    }

    private fun mediaCodecCryptoException(catestring: String?, code: String?, errorMetadata: JSONObject?, cryptoException: MediaCodec.CryptoException) {
        // The code is named after the MediaDrmErrorCodes entry whose errorCode matches; with no
        // match the text becomes "null (n)", where n is the raw code.
        val mediaDrmErrorCode = MediaDrmErrorCodes.values().find { it.errorCode == cryptoException.errorCode }
        val finalCode = "${mediaDrmErrorCode?.name ?: "null"} (${cryptoException.errorCode})"

        // The HDCP level is only looked up for error code 4
        if (cryptoException.errorCode == 4 ) {
            // A Widevine MediaDrm is opened only to query the HDCP level; if any step throws, the
            // catch drops the level and the error still fires below.
            try {
                val mediaDrm = MediaDrm(C.WIDEVINE_UUID)

                @SuppressLint("ObsoleteSdkInt")
                val hdcpLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    runCatching { mediaDrm.connectedHdcpLevel }.getOrDefault(0)
                } else {
                    when (mediaDrm.getPropertyString("hdcpLevel")) {
                        "HDCP-2.0", "HDCP-2" -> HDCPLevelCodes.HDCP_V2
                        "HDCP-2.1" -> HDCPLevelCodes.HDCP_V2_1
                        "HDCP-2.2" -> HDCPLevelCodes.HDCP_V2_2
                        "HDCP-2.3" -> HDCPLevelCodes.HDCP_V2_3
                        "Unprotected" -> HDCPLevelCodes.HDCP_NONE
                        "HDCP-1.x" -> HDCPLevelCodes.HDCP_V1
                        "Disconnected" -> HDCPLevelCodes.HDCP_NO_DIGITAL_OUTPUT
                        else -> HDCPLevelCodes.HDCP_LEVEL_UNKNOWN
                    }
                }

                // hdcpLevel is either an Int or an HDCPLevelCodes value, so the elvis only covers
                // null.
                val finalHdcpLevel = hdcpLevel ?: HDCPLevelCodes.HDCP_LEVEL_UNKNOWN

                mediaDrm.release()

                // An enum value gives its name directly; an Int is matched against each entry's
                // level, and with no match the name stays null and no hdcpLevel key is added.
                val hdcLevelName = (finalHdcpLevel as? HDCPLevelCodes)?.name
                    ?: HDCPLevelCodes.values().
                        find { finalHdcpLevel is Int && it.level == finalHdcpLevel }?.name

                if (hdcLevelName != null) {
                    errorMetadata?.put("hdcpLevel", hdcLevelName)
                }
            } catch (e: Exception) {
                // Not available
            }
        }

        fireFatalError(catestring, finalCode, errorMetadata.toString())
    }

    /**
     * Fires a stop with playhead "-1" unless custom ad management is enabled.
     */
    private fun onDiscontinuityStop() {
        if (!isCustomAdManagementEnabled) {
            val params = mapOf("playhead" to "-1")
            fireStop(params)
        }
    }

    /**
     * Clears per-view state after every stop, so the next view starts with startPlayhead 0.0 and
     * fresh listener counters.
     */
    private fun reset() {
        startPlayhead = 0.0
        analyticsListener.reset()
    }

    /**
     * Runs on the player's looper. Buffering while playWhenReady is set and no ad plays fires
     * start first, which covers the initial load; buffer begin fires unless an ad plays or
     * skipNextBuffer is set.
     */
    open fun stateChangedBuffering() {
        TaskUtil.runSyncIn(player?.applicationLooper) {
            // Check if it's initial or buffer
            if (player?.playWhenReady == true && !isExoPlayerPlayingAd()) {
                fireStart()
            }
            if (!isExoPlayerPlayingAd() && !skipNextBuffer) {
                fireBufferBegin()
            }
            skipNextBuffer = false
        }
    }

    /**
     * READY closes join, then seek, then buffer.
     */
    private fun stateChangedReady() {
        fireJoin()
        fireSeekEnd()
        fireBufferEnd()
    }

    /**
     * An IDLE caused by an error is consumed once without a stop; custom ad management also
     * suppresses the stop here.
     */
    open fun stateChangedIdle() {
        if (!skipStateChangedIdle && !isCustomAdManagementEnabled) {
            fireStop()
        }
        if (skipStateChangedIdle) {
            skipStateChangedIdle = false
        }
    }

    /**
     * Final, so subclasses cannot change the order: base registration, then player listeners, then
     * a fresh join timer.
     */
    final override fun registerListeners() {
        super.registerListeners()
        addListenersToPlayer()
        initJoinTimer()
    }

    private fun initJoinTimer() {
        // This timer is used to check when the app is joined and when not on live contents
        // check playhead and player state
        joinTimer?.destroy()
        // The timer is created with 20L, and each event runs onJoin synchronously on the player's
        // looper.
        joinTimer = Timer(object: Timer.TimerEventListener {
            override fun onTimerEvent(delta: Long) {
                TaskUtil.runSyncIn(player?.applicationLooper) {
                    onJoin()
                }
            }

            private fun onJoin() {
                // During an ad break the method returns without stopping the timer, so polling
                // carries on after the break.
                if (videoAdapter?.flagsState?.isAdBreakStarted == true) {
                    // Don't reset joinTimer on ads
                    return
                }

                // For VOD with startPlayhead 12.0, a playhead of 12.02 triggers join. Live always
                // reports -1.0, which never exceeds startPlayhead, so live relies on the READY
                // check below.
                getPlayhead()?.takeIf { it > startPlayhead }?.let {
                    joinAndStopTimer()
                }

                if (isLive()) {
                    player?.takeIf {
                        it.playbackState == Player.STATE_READY
                    }?.let {
                        joinAndStopTimer()
                    }
                }
            }
        }, 20L)
    }

    /**
     * The timer stops in both branches; join fires only when start has fired and join has not.
     */
    private fun joinAndStopTimer() {
        if (flags.isStarted.get() && !flags.isJoined.get()) {
            fireJoin()
            Log.analytics.debug("Detected join time at playhead: ${getPlayhead()}")
            joinTimer?.stop()
        } else {
            joinTimer?.stop()
        }
    }

    open fun isExoPlayerPlayingAd(): Boolean {
        // The adapter's own isPlayingAd flag short-circuits the looper call; a null player counts
        // as no ad.
        if (isPlayingAd) return true

        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.isPlayingAd
        } ?: false
    }

    override fun isLive(): Boolean {
        return player?.let {
            TaskUtil.runSyncIn(it.applicationLooper) {
                it.isCurrentMediaItemLive
            }
        } ?: false
    }

    /**
     * playWhenReady true fires start and then resume; false fires pause.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady) {
            fireStart()
            fireResume()
        } else {
            firePause()
        }

        Log.analytics.debug("onPlayWhenReadyChanged: playWhenReady - $playWhenReady, reason - $reason")
    }

    override fun onPlaybackStateChanged(state: Int) {
        val stateString = when (state) {
            Player.STATE_BUFFERING -> {
                stateChangedBuffering()
                "STATE_BUFFERING"
            }
            Player.STATE_READY -> {
                stateChangedReady()
                "STATE_READY"
            }
            // ENDED is ignored while an ad plays. With custom ad management and ads still pending,
            // the stop is routed through fireStopAfterAdBreakStop.
            Player.STATE_ENDED -> {
                if (!isPlayingAd) {
                    if (isCustomAdManagementEnabled && !allAdsCompleted()) {
                        Log.analytics.verbose("ad not playing... firing stop after ad break stop")
                        fireStopAfterAdBreakStop()
                    } else {
                        fireStop()
                    }
                } else {
                    Log.analytics.verbose("playing ad... ignoring fire stop...")
                }

                "STATE_ENDED"
            }
            // IDLE is only labelled here; this method does not call stateChangedIdle.
            Player.STATE_IDLE -> {
                "STATE_IDLE"
            }
            else -> {
                "UNKNOWN $state"
            }
        }

        Log.analytics.debug("onPlaybackStateChanged() $stateString")
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // The checks below are independent, so a single callback can fire several events.
        val newWindowIndex = getCurrentWindowIndex()

        // A null index, meaning no player, is treated the same as a changed item.
        if (newWindowIndex == null || newWindowIndex != currentWindowIndex) {
            onDiscontinuityStop()
        }

        if (reason == Player.DISCONTINUITY_REASON_REMOVE && !ignoreMediaItemRemovals) {
            if (!ignoreNextMediaItemRemoval) {
                onDiscontinuityStop()
            } else {
                ignoreNextMediaItemRemoval = false
            }
        }

        // A seek discontinuity opens a seek that READY later closes through fireSeekEnd.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            fireSeekBegin()
        }

        // Any non-removal discontinuity outside an ad restarts the join detection from the current
        // playhead.
        if (reason != Player.DISCONTINUITY_REASON_REMOVE && !isExoPlayerPlayingAd()) {
            fireStart()
            getPlayhead()?.let { startPlayhead = it }
            joinTimer?.start()
        }
    }

    open fun addListenersToPlayer() {
        // Registration runs on the player's looper, and the adapter itself is the listener for
        // both interfaces.
        TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.addListener(this)
            player?.addAnalyticsListener(this)
        }
    }

    open fun removeListenersFromPlayer() {
        TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.removeListener(this)
            player?.removeAnalyticsListener(this)
        }
    }

    override fun fireStart(params: Map<String, String>?) {
        // The index recorded here is what onPositionDiscontinuity compares against to detect an
        // item change; the join timer starts only before the first start.
        getCurrentWindowIndex()?.let { currentWindowIndex = it }

        if (!flagsState.isStarted) {
            joinTimer?.start()
        }

        super.fireStart(params)
    }

    override fun fireStop(params: Map<String, String>?) {
        // The base stop runs first, then reset clears startPlayhead and the listener counters.
        super.fireStop(params)

        reset()
    }

    override fun fireStopAfterAdBreakStop() {
        super.fireStopAfterAdBreakStop()

        reset()
    }

    /**
     * Listeners are detached before the timer is destroyed and nulled, and only then does the base
     * class unregister.
     */
    override fun unregisterListeners() {
        removeListenersFromPlayer()

        joinTimer?.destroy()
        joinTimer = null

        super.unregisterListeners()
    }

    open fun getCurrentWindowIndex(): Int? {
        // Returns currentMediaItemIndex read on the player's looper, or null without a player.
        return TaskUtil.runSyncIn(player?.applicationLooper) {
            player?.currentMediaItemIndex
        }
    }
}
