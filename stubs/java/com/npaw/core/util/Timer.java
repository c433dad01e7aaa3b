/*
 * Stand-in for com.npaw.core.util.Timer of the NPAW (Youbora) Android SDK 7, which is not served
 * here. A repeating timer: while started it calls the listener every interval with the
 * milliseconds since the previous call. start() on a running timer does nothing; destroy() stops
 * it for good.
 */
package com.npaw.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Timer {

    public interface TimerEventListener {
        void onTimerEvent(long delta);
    }

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "npaw-timer");
        t.setDaemon(true);
        return t;
    });

    private final TimerEventListener listener;
    private final long intervalMs;
    private ScheduledFuture<?> task;
    private long lastTick;
    private boolean destroyed;

    public Timer(TimerEventListener listener, long intervalMs) {
        this.listener = listener;
        this.intervalMs = intervalMs;
    }

    public synchronized boolean isRunning() {
        return task != null;
    }

    public synchronized void start() {
        if (destroyed || task != null) {
            return;
        }
        lastTick = System.currentTimeMillis();
        task = SCHEDULER.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            long delta;
            synchronized (Timer.this) {
                delta = now - lastTick;
                lastTick = now;
            }
            listener.onTimerEvent(delta);
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public synchronized void destroy() {
        stop();
        destroyed = true;
    }
}
