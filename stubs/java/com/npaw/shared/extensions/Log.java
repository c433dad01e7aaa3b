/*
 * Stand-in for com.npaw.shared.extensions.Log of the NPAW (Youbora) Android SDK 7, which is not
 * served here. Only what the vendored adapters call: the "analytics" and "core" loggers with
 * debug/verbose/warn/error, written to android.util.Log under the tags "NPAW-Analytics" and
 * "NPAW-Core" when the level set by NpawPlugin allows it.
 */
package com.npaw.shared.extensions;

public final class Log {
    private Log() {
    }

    private static volatile com.npaw.core.util.extensions.Log.Level level =
        com.npaw.core.util.extensions.Log.Level.ERROR;

    /** The level set through NpawPlugin.Builder.setLogLevel. */
    public static void setLevel(com.npaw.core.util.extensions.Log.Level newLevel) {
        level = newLevel;
    }

    public static com.npaw.core.util.extensions.Log.Level getLevel() {
        return level;
    }

    public static final Logger analytics = new Logger("NPAW-Analytics");
    public static final Logger core = new Logger("NPAW-Core");

    public static Logger getAnalytics() {
        return analytics;
    }

    public static Logger getCore() {
        return core;
    }

    /** One tagged logger. */
    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        private boolean allows(int priority) {
            return priority >= level.getPriority();
        }

        public void verbose(String message) {
            if (allows(android.util.Log.VERBOSE)) android.util.Log.v(tag, String.valueOf(message));
        }

        public void debug(String message) {
            if (allows(android.util.Log.DEBUG)) android.util.Log.d(tag, String.valueOf(message));
        }

        public void notice(String message) {
            if (allows(android.util.Log.INFO)) android.util.Log.i(tag, String.valueOf(message));
        }

        public void warn(String message) {
            if (allows(android.util.Log.WARN)) android.util.Log.w(tag, String.valueOf(message));
        }

        public void error(String message) {
            if (allows(android.util.Log.ERROR)) android.util.Log.e(tag, String.valueOf(message));
        }
    }
}
