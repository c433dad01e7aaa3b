/*
 * Part of the stand-in for the NPAW (Youbora) Android SDK 7 (not served here): the state flags of
 * a video view or an ad, set by the fire* calls. Read a consistent copy through snapshot().
 */
package com.npaw.analytics.video;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Flags {
    public final AtomicBoolean isInitialized = new AtomicBoolean(false);
    public final AtomicBoolean isStarted = new AtomicBoolean(false);
    public final AtomicBoolean isJoined = new AtomicBoolean(false);
    public final AtomicBoolean isPaused = new AtomicBoolean(false);
    public final AtomicBoolean isSeeking = new AtomicBoolean(false);
    public final AtomicBoolean isBuffering = new AtomicBoolean(false);
    public final AtomicBoolean isAdBreakStarted = new AtomicBoolean(false);
    /** Ads: hold adBreakStart back until the first ad of the break starts. */
    public final AtomicBoolean shouldDelayAdBreakStart = new AtomicBoolean(false);

    public FlagsState snapshot() {
        return new FlagsState(isInitialized.get(), isStarted.get(), isJoined.get(), isPaused.get(),
            isSeeking.get(), isBuffering.get(), isAdBreakStarted.get());
    }

    /** Back to the state before a view starts; isInitialized and the delay switch are kept. */
    public void reset() {
        isStarted.set(false);
        isJoined.set(false);
        isPaused.set(false);
        isSeeking.set(false);
        isBuffering.set(false);
        isAdBreakStarted.set(false);
    }
}
