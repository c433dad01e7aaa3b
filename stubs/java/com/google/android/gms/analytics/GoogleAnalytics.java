/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4 SDK,
 * play-services-analytics-impl, not served here). Only the members the app calls.
 *
 * Hits sent through a Tracker are queued in memory and written to the log on dispatch
 * (dispatchLocalHits, or when the queue reaches the dispatch batch); with app opt-out on, hits
 * are dropped, as the real SDK does. Nothing is sent over the network.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
    private static final String TAG = "GAv4";
    private static final int DISPATCH_BATCH = 20;
    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> pending = new ArrayList<>();
    private boolean appOptOut;
    private int localDispatchPeriodSeconds = 1800;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        this.localDispatchPeriodSeconds = dispatchPeriodInSeconds;
    }

    public int getLocalDispatchPeriod() {
        return localDispatchPeriodSeconds;
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : pending) {
            Log.i(TAG, "hit " + hit);
        }
        pending.clear();
    }

    public synchronized void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
        if (optOut) {
            pending.clear();
        }
    }

    public synchronized boolean getAppOptOut() {
        return appOptOut;
    }

    synchronized void enqueue(Map<String, String> hit) {
        if (appOptOut) {
            return;
        }
        pending.add(hit);
        if (pending.size() >= DISPATCH_BATCH) {
            dispatchLocalHits();
        }
    }
}
