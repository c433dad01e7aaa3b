package hls.playlist

import android.net.Uri
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist

/**
 * Builds a new HlsMediaPlaylist from this one, with each argument defaulting to the current field, so callers
 * pass only what changes. Arguments go to the constructor by position, so swapping two of the same
 * type compiles but stores values in the wrong fields.
 */
fun HlsMediaPlaylist.copyPlaylist(
    playlistType: Int = this.playlistType,
    baseUri: String = this.baseUri,
    tags: List<String> = this.tags,
    startOffsetUs: Long = this.startOffsetUs,
    preciseStart: Boolean = this.preciseStart,
    startTimeUs: Long = this.startTimeUs,
    hasDiscontinuitySequence: Boolean = this.hasDiscontinuitySequence,
    discontinuitySequence: Int = this.discontinuitySequence,
    mediaSequence: Long = this.mediaSequence,
    version: Int = this.version,
    targetDurationUs: Long = this.targetDurationUs,
    partTargetDurationUs: Long = this.partTargetDurationUs,
    hasIndependentSegments: Boolean = this.hasIndependentSegments,
    hasEndTag: Boolean = this.hasEndTag,
    hasProgramDateTime: Boolean = this.hasProgramDateTime,
    protectionSchemes: DrmInitData? = this.protectionSchemes,
    segments: List<HlsMediaPlaylist.Segment> = this.segments,
    trailingParts: List<HlsMediaPlaylist.Part> = this.trailingParts,
    serverControl: HlsMediaPlaylist.ServerControl = this.serverControl,
    renditionReports: Map<Uri, HlsMediaPlaylist.RenditionReport> = this.renditionReports
) = HlsMediaPlaylist(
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
 * Returns the first tag in tags that starts with tagPrefix, or null if none does. Longer tag names
 * that share the prefix also match.
 */
fun HlsPlaylist.findTagWithPrefix(tagPrefix: String): String? {
    return this.tags.firstOrNull {
        it.startsWith(tagPrefix)
    }
}
