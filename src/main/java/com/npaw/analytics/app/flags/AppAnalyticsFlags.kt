/*
 * Holds an atomic session-started flag that isStarted reads and reset sets back to false;
 * subclasses may override both.
 */
package com.npaw.analytics.app.flags

import java.util.concurrent.atomic.AtomicBoolean

open class AppAnalyticsFlags {

    open val isSessionStarted = AtomicBoolean(false)

    val isStarted: Boolean
        get() = isSessionStarted.get()

    open fun reset() {
        isSessionStarted.set(false)
    }
}
