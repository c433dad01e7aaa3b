package hls.playlist

import ca.f_2
import ca.g_2
import ca.h_2
import ca.j_2
import wa.x0_2

/**
 * A [j_2] that produces [HlsPlaylistParser].
 *
 * @see [HlsPlaylistParser]
 */
class HlsPlaylistParserFactory : j_2 {

    /**
     * Without a multivariant playlist, this parser never changes the start offset.
     */
    override fun a(): x0_2.a_2<h_2> {
        return HlsPlaylistParser()
    }

    override fun b(
        multivariantPlaylist: g_2,
        previousMediaPlaylist: f_2?
    ): x0_2.a_2<h_2> {
        // A non-null previousMediaPlaylist stops the start offset from being applied.
        return HlsPlaylistParser(multivariantPlaylist, previousMediaPlaylist)
    }
}
