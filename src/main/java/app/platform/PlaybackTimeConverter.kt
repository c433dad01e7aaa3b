package app.platform

/**
 * All times taken and returned are in milliseconds; stream time and content time are separate
 * timelines.
 */
interface PlaybackTimeConverter {

    /**
     * @return current position in stream based on [contentTimeMillis].
     */
    fun getStreamTimeMillis(contentTimeMillis: Long): Long

    /**
     * @return current content position based on current stream position specified by [streamTimeMillis].
     */
    fun getContentTimeMillis(streamTimeMillis: Long): Long

    /**
     * @return The position of "ad progress" based on [streamTimeMillis].
     */
    fun getAdProgressTimeMillis(streamTimeMillis: Long): Long
}
