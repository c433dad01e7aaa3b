/*
 * Declares callbacks for per-stream HTTP/2 events, each identified by a stream id. A shared NO_OP
 * instance returns true from every Boolean callback, ignores resets and discards any data it is
 * given.
 */
package net.lorralin

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

/**
 * Receives the events of HTTP/2 streams: resets, data and headers.
 */
interface StreamEventListener {
    fun resetStream(streamId: Int, errorCode: ErrorCode)

    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    companion object {
        /** Accepts every event and skips any incoming data. */
        @JvmField
        val NO_OP: StreamEventListener = object : StreamEventListener {
            override fun resetStream(streamId: Int, errorCode: ErrorCode) {}
            // The listener is responsible for consuming byteCount bytes from source, so NO_OP
            // skips exactly that many and reading resumes after this data.
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean) =
                true.also { source.skip(byteCount.toLong()) }

            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) = true
            override fun onResponseHeaders(
                streamId: Int,
                responseHeaders: List<Header>,
                last: Boolean
            ) = true
        }
    }
}
