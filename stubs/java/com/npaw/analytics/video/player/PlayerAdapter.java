/*
 * Stand-in for com.npaw.analytics.video.player.PlayerAdapter of the NPAW (Youbora) Android SDK 7,
 * which is not served here; it carries the members the vendored ExoPlayer adapter uses.
 *
 * An adapter wraps a player, keeps the view state (Flags) and turns the fire* calls into NQS
 * events sent through its VideoAdapter: start, joinTime, pause, resume, seek, bufferUnderrun,
 * error and stop, each with the player's getters (playhead, duration, bitrate, rendition, ...).
 * Calls that do not fit the state (a join before a start, a resume while not paused) are ignored.
 */
package com.npaw.analytics.video.player;

import com.npaw.analytics.video.Flags;
import com.npaw.analytics.video.FlagsState;
import com.npaw.analytics.video.VideoAdapter;

import java.util.HashMap;
import java.util.Map;

public class PlayerAdapter<T> {
    private T player;
    private final Flags flags = new Flags();
    private VideoAdapter videoAdapter;
    private long startTime;
    private long pauseStart;
    private long seekStart;
    private long bufferStart;
    private boolean stopAfterAdBreakStop;

    public PlayerAdapter(T player) {
        this.player = player;
        flags.isInitialized.set(true);
    }

    public T getPlayer() {
        return player;
    }

    /** Moves the listeners from the old player to the new one. */
    public void setPlayer(T player) {
        unregisterListeners();
        this.player = player;
        registerListeners();
    }

    public Flags getFlags() {
        return flags;
    }

    public FlagsState getFlagsState() {
        return flags.snapshot();
    }

    public VideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public void setVideoAdapter(VideoAdapter videoAdapter) {
        this.videoAdapter = videoAdapter;
    }

    /** Hook for subclasses to attach to the player. */
    public void registerListeners() {
    }

    /** Hook for subclasses to detach from the player. */
    public void unregisterListeners() {
    }

    /** True when ads are reported by the app itself instead of an ad adapter. */
    public boolean isCustomAdManagementEnabled() {
        return false;
    }

    /** True while the ad adapter of the same view has a started ad. */
    public boolean isPlayingAd() {
        return videoAdapter != null && videoAdapter.isAdPlaying();
    }

    /** True unless the ad adapter still expects ads (a post-roll) after the content ends. */
    public boolean allAdsCompleted() {
        return videoAdapter == null || !videoAdapter.getFlags().isAdBreakStarted.get();
    }

    // ---- getters reported with each event; subclasses override what their player knows ----

    public Long getBitrate() { return -1L; }
    public Long getThroughput() { return -1L; }
    public Integer getDroppedFrames() { return null; }
    public Double getDuration() { return null; }
    public Double getFramesPerSecond() { return null; }
    public Double getLatency() { return null; }
    public Double getPlayRate() { return 1.0; }
    public String getPlayerName() { return null; }
    public String getPlayerVersion() { return null; }
    public Double getPlayhead() { return null; }
    public String getRendition() { return null; }
    public String getResource() { return null; }
    public String getTitle() { return null; }
    public String getVideoCodec() { return null; }
    public String getAudioCodec() { return null; }
    public boolean isLive() { return false; }

    // ---- events ----

    /** The NQS name of an event of this adapter. */
    protected String eventName(String event) {
        return event;
    }

    protected void send(String event, Map<String, String> params) {
        VideoAdapter adapter = videoAdapter;
        if (adapter != null) {
            adapter.send(eventName(event), params == null ? new HashMap<>() : new HashMap<>(params), this);
        }
    }

    private static Map<String, String> with(Map<String, String> params, String key, Object value) {
        Map<String, String> out = params == null ? new HashMap<>() : new HashMap<>(params);
        if (value != null) out.put(key, String.valueOf(value));
        return out;
    }

    public void fireStart() {
        fireStart(null);
    }

    public void fireStart(Map<String, String> params) {
        if (!flags.isStarted.getAndSet(true)) {
            startTime = System.currentTimeMillis();
            send("start", params);
            if (videoAdapter != null) videoAdapter.onStarted(this);
        }
    }

    public void fireJoin() {
        fireJoin(null);
    }

    public void fireJoin(Map<String, String> params) {
        if (flags.isStarted.get() && !flags.isJoined.getAndSet(true)) {
            send("joinTime", with(params, "joinDuration", System.currentTimeMillis() - startTime));
        }
    }

    public void firePause() {
        if (flags.isStarted.get() && flags.isJoined.get() && !flags.isPaused.getAndSet(true)) {
            pauseStart = System.currentTimeMillis();
            send("pause", null);
        }
    }

    public void fireResume() {
        if (flags.isStarted.get() && flags.isJoined.get() && flags.isPaused.getAndSet(false)) {
            send("resume", with(null, "pauseDuration", System.currentTimeMillis() - pauseStart));
        }
    }

    public void fireSeekBegin() {
        if (flags.isStarted.get() && flags.isJoined.get() && !flags.isSeeking.getAndSet(true)) {
            seekStart = System.currentTimeMillis();
            flags.isBuffering.set(false);
        }
    }

    public void fireSeekEnd() {
        if (flags.isSeeking.getAndSet(false)) {
            send("seek", with(null, "seekDuration", System.currentTimeMillis() - seekStart));
        }
    }

    public void fireBufferBegin() {
        if (flags.isStarted.get() && flags.isJoined.get() && !flags.isSeeking.get()
            && !flags.isBuffering.getAndSet(true)) {
            bufferStart = System.currentTimeMillis();
        }
    }

    public void fireBufferEnd() {
        if (flags.isBuffering.getAndSet(false)) {
            send("bufferUnderrun", with(null, "bufferDuration", System.currentTimeMillis() - bufferStart));
        }
    }

    public void fireStop() {
        fireStop(null);
    }

    public void fireStop(Map<String, String> params) {
        stopAfterAdBreakStop = false;
        if (flags.isStarted.get()) {
            send("stop", params);
            flags.reset();
            if (videoAdapter != null) videoAdapter.onStopped(this);
        }
    }

    /** Stops the view once the running ad break stops, or now when there is none. */
    public void fireStopAfterAdBreakStop() {
        if (videoAdapter != null && videoAdapter.getFlags().isAdBreakStarted.get()) {
            stopAfterAdBreakStop = true;
        } else {
            fireStop();
        }
    }

    /** Called by the VideoAdapter when an ad break stops. */
    public void onAdBreakStopped() {
        if (stopAfterAdBreakStop) {
            fireStop();
        }
    }

    public void fireError(String code, String message) {
        fireError(code, message, null);
    }

    public void fireError(String code, String message, String metadata) {
        Map<String, String> params = with(with(with(null, "errorCode", code), "errorMsg", message), "errorMetadata", metadata);
        send("error", params);
    }

    /** An error that ends the view: the error is sent, then the view stops. */
    public void fireFatalError(String code, String message, String metadata) {
        Map<String, String> params = with(with(with(with(null, "errorCode", code), "errorMsg", message),
            "errorMetadata", metadata), "errorLevel", "fatal");
        send("error", params);
        fireStop();
    }
}
