/*
 * Serializable model of a downloaded item's validity, playback info, markers and events; every
 * field has a default, so JSON missing a key still decodes.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

@Serializable
data class DownloadDescriptor(
    val validity: Validity = Validity(),
    val downloadInfo: PlaybackDescriptor.PlaybackInfo = PlaybackDescriptor.PlaybackInfo(),
    val markers: PlaybackDescriptor.Markers = PlaybackDescriptor.Markers(),
    val events: Events = Events(),
) {
    @Serializable
    data class Validity(
        val expiresAt: String = "",
        val expiresAtEpoch: Long = Long.MAX_VALUE
    ) {
        // Epoch seconds in milliseconds, capped at Long.MAX_VALUE for far-future epochs
        val expiresAtTimestamp:Long by lazy {
            // Comparing before multiplying avoids Long overflow: 1_700_000_000 becomes
            // 1_700_000_000_000, while the default Long.MAX_VALUE stays Long.MAX_VALUE.
            if (expiresAtEpoch > Long.MAX_VALUE / 1000L) Long.MAX_VALUE else expiresAtEpoch * 1000L
        }
    }
}
