package hls.playlist

import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import java.io.InputStream
import java.util.regex.Pattern
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.ParsingLoadable

/**
 * Supports extended M3U playlists.
 */
class HlsPlaylistParser(
    private val multivariantPlaylist: HlsMultivariantPlaylist = HlsMultivariantPlaylist.EMPTY,
    private val previousMediaPlaylist: HlsMediaPlaylist? = null,
    private val parser: com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser = com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser(multivariantPlaylist, previousMediaPlaylist),
) : ParsingLoadable.Parser<HlsPlaylist> {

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

    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        val playlist: HlsPlaylist = parser.parse(uri, inputStream)

        // Apply the multivariant playlist's start offset to a media playlist loaded without a previous one.
        if ((multivariantPlaylist != HlsMultivariantPlaylist.EMPTY || previousMediaPlaylist != null) &&
            multivariantPlaylist != HlsMultivariantPlaylist.EMPTY &&
            previousMediaPlaylist == null &&
            playlist is HlsMediaPlaylist &&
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
     * Returns capture group 1, and throws ParserException.createForMalformedManifest when the pattern appears nowhere in input.
     */
    private fun matchFirstGroup(input: String, pattern: Pattern): String? {
        val m = pattern.matcher(input)

        if (!m.find()) {
            throw ParserException.createForMalformedManifest(
                "Couldn't match ${pattern.pattern()} in $input",
                null
            )
        }

        return m.group(1)
    }
}
