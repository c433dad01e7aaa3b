/*
 * Exception type that can wrap an underlying cause throwable.
 */
package app.playback2

class PageException(reason: Throwable? = null) : Exception(reason)
