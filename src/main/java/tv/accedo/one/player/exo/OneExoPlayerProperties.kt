package tv.accedo.one.player.exo

import kotlinx.serialization.Serializable

/**
 * ExoPlayer related properties
 */
@Serializable
data class OneExoPlayerProperties(
    // same value as ExoPlayer's C.TIME_UNSET
    val liveTargetOffsetMs: Long = -9223372036854775807L
)
