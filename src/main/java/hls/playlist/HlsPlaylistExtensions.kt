package hls.playlist

import android.net.Uri
import ca.f_2
import ca.h_2
import s8.m_2

/**
 * Builds a new f_2 from this one, with each argument defaulting to the current field, so callers
 * pass only what changes. Arguments go to the constructor by position, so swapping two of the same
 * type compiles but stores values in the wrong fields.
 */
fun f_2.copyPlaylist(
    playlistType: Int = this.d,
    baseUri: String = this.a,
    tags: List<String> = this.b,
    startOffsetUs: Long = this.e,
    preciseStart: Boolean = this.g,
    startTimeUs: Long = this.h,
    hasDiscontinuitySequence: Boolean = this.i,
    discontinuitySequence: Int = this.j,
    mediaSequence: Long = this.k,
    version: Int = this.l,
    targetDurationUs: Long = this.m,
    partTargetDurationUs: Long = this.n,
    hasIndependentSegments: Boolean = this.c,
    hasEndTag: Boolean = this.o,
    hasProgramDateTime: Boolean = this.p,
    protectionSchemes: m_2? = this.q,
    segments: List<f_2.e_2> = this.r,
    trailingParts: List<f_2.b_2> = this.s,
    serverControl: f_2.g_2 = this.v,
    renditionReports: Map<Uri, f_2.d_2> = this.t
) = f_2(
    playlistType,
    baseUri,
    tags,
    startOffsetUs,
    preciseStart,
    startTimeUs,
    hasDiscontinuitySequence,
    discontinuitySequence,
    mediaSequence,
    version,
    targetDurationUs,
    partTargetDurationUs,
    hasIndependentSegments,
    hasEndTag,
    hasProgramDateTime,
    protectionSchemes,
    segments,
    trailingParts,
    serverControl,
    renditionReports,
)

/**
 * Returns the first tag in b that starts with tagPrefix, or null if none does. Longer tag names
 * that share the prefix also match.
 */
fun h_2.findTagWithPrefix(tagPrefix: String): String? {
    return this.b.firstOrNull {
        it.startsWith(tagPrefix)
    }
}
