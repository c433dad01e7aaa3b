package hls.playlist

import android.net.Uri
import ca.f_2
import ca.g_2
import ca.h_2
import ca.i_2
import java.io.InputStream
import java.util.regex.Pattern
import k8.s3_2
import wa.x0_2

/**
 * Supports extended M3U playlists.
 */
class HlsPlaylistParser(
    private val multivariantPlaylist: g_2 = g_2.n,
    private val previousMediaPlaylist: f_2? = null,
    private val parser: i_2 = i_2(multivariantPlaylist, previousMediaPlaylist),
) : x0_2.a_2<h_2> {

    companion object {
        private const val START_TAG = "#EXT-X-START"
        /**
         * Marks a missing EXT-X-START offset; equals Long.MIN_VALUE + 1.
         */
        private const val TIME_UNSET = -9223372036854775807L
        private val timeOffsetPattern: Lazy<Pattern> = lazy {
            // Captures an optionally negative decimal: "TIME-OFFSET=-2.5" yields "-2.5".
            Pattern.compile("TIME-OFFSET=(-?[\\d.]+)\\b")
        }

        private fun getTimeOffsetPattern(): Pattern {
            return timeOffsetPattern.value
        }
    }

    /**
     * The start time offset of the multivariant playlist in microseconds, if it has an
     * EXT-X-START tag. Otherwise, [TIME_UNSET].
     */
    val startTimeUs: Long by lazy {
        multivariantPlaylist.findTagWithPrefix(START_TAG)?.let { startTag ->
            matchFirstGroup(startTag, pattern = getTimeOffsetPattern())?.toDoubleOrNull()?.let {
                (it * 1_000_000L).toLong()
            }
        } ?: TIME_UNSET
    }

    override fun a(uri: Uri, inputStream: InputStream): h_2 {
        val playlist: h_2 = parser.a(uri, inputStream)

        // Apply the multivariant playlist's start offset to a media playlist loaded without a previous one.
        if ((multivariantPlaylist != g_2.n || previousMediaPlaylist != null) &&
            multivariantPlaylist != g_2.n &&
            previousMediaPlaylist == null &&
            playlist is f_2 &&
            startTimeUs != TIME_UNSET
        ) {
            // Copy existing playlist to set correct startTimeUs.
            return playlist.copyPlaylist(startOffsetUs = startTimeUs)
        }

        // Multivariant results, and media playlists that follow a previous one, are returned
        // unchanged.
        return playlist
    }

    /**
     * Returns capture group 1, and throws s3_2.c when the pattern appears nowhere in input.
     */
    private fun matchFirstGroup(input: String, pattern: Pattern): String? {
        val m = pattern.matcher(input)

        if (!m.find()) {
            throw s3_2.c(
                "Couldn't match ${pattern.pattern()} in $input",
                null
            )
        }

        return m.group(1)
    }
}
