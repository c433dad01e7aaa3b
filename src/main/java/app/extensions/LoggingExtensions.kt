package app.extensions

import timber.log.Timber

/**
 * Logs the message built by [block] from the value and returns the value.
 */
@SinceKotlin("1.1")
inline fun <T> T.logDebug(block: (T) -> String): T {
    // block always runs before logging, so building the message costs the same every call.
    Timber.d(block(this))
    return this
}

/**
 * Logs the message built by [block] from the value and returns the value.
 */
@SinceKotlin("1.1")
inline fun <T> T.logInfo(block: (T) -> String): T {
    Timber.i(block(this))
    return this
}

/**
 * Logs the message built by [block] from the value and returns the value.
 */
@SinceKotlin("1.1")
inline fun <T> T.logWarning(block: (T) -> String): T {
    Timber.w(block(this))
    return this
}

/**
 * Return Unit value, discarding the given one (e.g. the value returned by [logInfo] and [logDebug]).
 */
fun ignoreValue(v: Any?) = Unit
