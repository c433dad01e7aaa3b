package tv.accedo.one.player.exo

import com.google.android.exoplayer2.C
import kotlinx.serialization.Serializable

/**
 * ExoPlayer related properties
 */
@Serializable
data class OneExoPlayerProperties(
    val liveTargetOffsetMs: Long = C.TIME_UNSET
)
