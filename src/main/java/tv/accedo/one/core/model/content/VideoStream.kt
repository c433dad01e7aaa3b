/*
 * Describes one playable video source as a serializable value: its URL, format, container,
 * resolution, liveness, DRM entries, player flags and optional extras. Every property has a
 * default except Drm.type, so decoding input with missing keys still yields a stream.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

/**
 * When unspecified, streamType becomes DASH, while containerType and resolution become UNKNOWN.
 */
@Serializable
data class VideoStream(
    val url: String = "",
    val streamType: StreamType = StreamType.DASH,
    val containerType: ContainerType = ContainerType.UNKNOWN,
    val resolution: Resolution = Resolution.UNKNOWN,
    val label: String = "",
    val live: Boolean = false,
    val drms: List<Drm> = emptyList(),
    val playerFeatures: PlayerFeatures = PlayerFeatures(),
    val extras: Extras? = null,
) {
    enum class StreamType {
        HTTP,
        HLS,
        DASH,
        MSS,
        RTSP,
        RTP,
        UNKNOWN
    }

    enum class ContainerType {
        UNKNOWN,
        MP4,
        MPEG_PS,
        MPEG_TS,
        MXF,
        QTFF,
        WEBM,
        HLS_M3U8
    }

    /**
     * A lower order value ranks first, from ADAPTIVE at 0 to UNKNOWN at 5; here order matches
     * declaration position.
     */
    @Suppress("MagicNumber")
    enum class Resolution(val order: Int) {
        ADAPTIVE(0), UHD_8K(1), UHD_4K(2), HD(3), SD(4), UNKNOWN(5)
    }

    /**
     * type has no default, so it must be present whenever a Drm is decoded.
     */
    @Serializable
    data class Drm(
        val type: String,
        val token: String = "",
        val licenseUrl: String = "",
        val licenseTokenHeaders: List<LicenseTokenHeader> = emptyList()
    ) {
        @Serializable
        data class LicenseTokenHeader(
            val name: String = "",
            val value: String = ""
        )
    }

    @Serializable
    data class Extras(
        val adId: String = "",
        val adCuePoints: List<Long> = emptyList(),
        val adBreakId: String = "",
        val accountId: String = "",
        val playerPolicyKey: String = "",
        val videoId: String = "",
    )

    @Serializable
    data class PlayerFeatures(
        val trickPlay: Boolean = true,
    )

    /**
     * These are plain strings for comparing against the free-text Drm.type.
     */
    companion object {
        const val DRM_TYPE_WIDEVINE = "WIDEVINE"
        const val DRM_TYPE_FAIRPLAY = "FAIRPLAY"
    }
}
