/*
 * Hands the HLS loader the local HlsPlaylistParser, forwarding the multivariant and previous media
 * playlists when given so parse can apply the EXT-X-START offset.
 */
package hls.playlist

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.upstream.ParsingLoadable

/**
 * A [com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory] that produces [HlsPlaylistParser].
 *
 * @see [HlsPlaylistParser]
 */
class HlsPlaylistParserFactory : com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory {

    /**
     * Leaves the multivariant playlist EMPTY, so parse never rewrites startOffsetUs.
     */
    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> {
        return HlsPlaylistParser()
    }

    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist,
        previousMediaPlaylist: HlsMediaPlaylist?
    ): ParsingLoadable.Parser<HlsPlaylist> {
        // Only a non-empty multivariant playlist with a null previousMediaPlaylist lets parse
        // apply the start offset.
        return HlsPlaylistParser(multivariantPlaylist, previousMediaPlaylist)
    }
}
