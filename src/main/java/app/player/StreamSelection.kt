package app.player

import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.VideoStream

/**
 * Stream types the ExoPlayer plug-in can play, most preferred first: DASH (Widevine), HLS,
 * Smooth Streaming, then a progressive HTTP file.
 */
private val SUPPORTED_STREAM_TYPES = listOf(
    VideoStream.StreamType.DASH,
    VideoStream.StreamType.HLS,
    VideoStream.StreamType.MSS,
    VideoStream.StreamType.HTTP,
)

/**
 * The stream the player should play: among the streams with a URL and a supported type, the one
 * of the most preferred type; within a type, adaptive first, then the lowest resolution order.
 * Returns `null` when no stream can be played.
 */
fun PlaybackDescriptor.PlaybackInfo.findBestStream(): VideoStream? =
    videoStreams
        .filter { it.url.isNotBlank() && it.streamType in SUPPORTED_STREAM_TYPES }
        .minWithOrNull(
            compareBy<VideoStream>({ SUPPORTED_STREAM_TYPES.indexOf(it.streamType) }, { it.resolution.order })
        )
