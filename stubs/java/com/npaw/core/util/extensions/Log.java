/*
 * Stand-in for com.npaw.core.util.extensions.Log of the NPAW (Youbora) Android SDK 7, which is
 * not served here. Only what the app calls: the log levels given to NpawPlugin.Builder.setLogLevel.
 */
package com.npaw.core.util.extensions;

public final class Log {
    private Log() {
    }

    /** Log levels, quietest first; a level lets through its own and every quieter level. */
    public enum Level {
        SILENT(7), ERROR(6), WARNING(5), NOTICE(4), DEBUG(3), VERBOSE(2);

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        /** The android.util.Log priority of this level (SILENT is above ASSERT, so nothing passes). */
        public int getPriority() {
            return priority;
        }
    }
}
