/*
 * Part of the stand-in for the NPAW (Youbora) Android SDK 7 (not served here): a read-only copy
 * of Flags at one moment.
 */
package com.npaw.analytics.video;

public final class FlagsState {
    private final boolean initialized;
    private final boolean started;
    private final boolean joined;
    private final boolean paused;
    private final boolean seeking;
    private final boolean buffering;
    private final boolean adBreakStarted;

    FlagsState(boolean initialized, boolean started, boolean joined, boolean paused, boolean seeking,
               boolean buffering, boolean adBreakStarted) {
        this.initialized = initialized;
        this.started = started;
        this.joined = joined;
        this.paused = paused;
        this.seeking = seeking;
        this.buffering = buffering;
        this.adBreakStarted = adBreakStarted;
    }

    public boolean isInitialized() { return initialized; }
    public boolean isStarted() { return started; }
    public boolean isJoined() { return joined; }
    public boolean isPaused() { return paused; }
    public boolean isSeeking() { return seeking; }
    public boolean isBuffering() { return buffering; }
    public boolean isAdBreakStarted() { return adBreakStarted; }
}
