package app.player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * @return The current window of this player, or `null` if there is none.
 */
public fun ExoPlayer.getCurrentWindow(): Timeline.Window? {
    // A new window object is created on each call, so callers never share one instance.
    return if (currentTimeline.isEmpty) {
        null
    } else currentTimeline.getWindow(currentMediaItemIndex, Timeline.Window())
}

/**
 * @return The [DefaultTrackSelector] of this player, or `null` if another track selector is used.
 */
public fun ExoPlayer.getDefaultTrackSelector(): DefaultTrackSelector? {
    val trackSelector = this.trackSelector
    if (trackSelector is DefaultTrackSelector) {
        return trackSelector
    }
    return null
}

/**
 * Finds the first renderer handling the given track type.
 *
 * @param trackType The type of track, e.g. text.
 * @return The renderer position, or `-1`, if not available.
 */
public fun ExoPlayer.findRendererIndex(trackType: Int): Int {
    // Renderers are scanned in order, so the lowest index of a matching type wins. With no
    // renderers the result is -1.
    for (p in 0 until rendererCount) {
        if (getRendererType(p) == trackType) {
            return p
        }
    }
    return -1
}

/**
 * Retrieves the format for the given index and track type.
 *
 * @param trackType The type of track, e.g. text.
 * @param trackIndex The index of the track within the track type.
 * @return The corresponding [Format], or `null`, if the track type or index is not available.
 */
public fun ExoPlayer.getTrackFormat(trackType: Int, trackIndex: Int): Format? {
    val trackGroups = getTrackGroups(trackType) ?: return null
    // trackIndex selects a group, and only format 0 of that group is returned.
    if (trackIndex < trackGroups.length && trackIndex >= 0) {
        val trackGroup = trackGroups.get(trackIndex)
        return trackGroup.getFormat(0)
    }
    return null
}

/**
 * Retrieves the track groups for the given track type.
 *
 * @param trackType The type of track, e.g. text.
 * @return The corresponding [TrackGroupArray], or `null`, if the track type is not available.
 */
public fun ExoPlayer.getTrackGroups(trackType: Int): TrackGroupArray? {
    val rendererIndex = findRendererIndex(trackType)
    if (rendererIndex < 0) {
        return null
    }
    // Null results cover both a track selector that is not a DefaultTrackSelector and one with no
    // mapped track info yet.
    val trackSelector = getDefaultTrackSelector()
    if (trackSelector != null) {
        val trackInfo = trackSelector.currentMappedTrackInfo
        if (trackInfo != null) {
            val trackGroups = trackInfo.getTrackGroups(rendererIndex)
            if (trackGroups != null) {
                return trackGroups
            }
        }
    }
    return null
}

/**
 * Receiver: the index of a track, or `-1` if the track is off.
 *
 * @return The pretty print value.
 */
public fun Int.describeTrackIndex(): String {
    // Any negative index reads as "off", not only -1.
    return if (this < 0) "off" else this.toString()
}

/**
 * Receiver: the track type identifier.
 *
 * @return The pretty print value.
 */
public fun Int.describeTrackType(): String {
    // Unknown types print as their number, for example 5 gives "5".
    return when (this) {
        1 -> "audio"
        2 -> "video"
        3 -> "text"
        else -> this.toString()
    }
}
