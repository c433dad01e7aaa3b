/*
 * Exception for API failures that can wrap an optional cause.
 */
package app.playback2

class ApiException(reason: Throwable? = null) : Exception(reason)
