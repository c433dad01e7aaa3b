/*
 * Stand-in for com.npaw.analytics.utils.Log of the NPAW (Youbora) Android SDK 7, which is not
 * served here. The vendored adapters import its "analytics" logger; it is the same logger as
 * com.npaw.shared.extensions.Log.analytics.
 */
package com.npaw.analytics.utils;

public final class Log {
    private Log() {
    }

    public static final com.npaw.shared.extensions.Log.Logger analytics = com.npaw.shared.extensions.Log.analytics;

    public static com.npaw.shared.extensions.Log.Logger getAnalytics() {
        return analytics;
    }
}
