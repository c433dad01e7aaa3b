/*
 * Serializable model of a playback response that groups stream, audio, subtitle and ad lists,
 * reference strings, watch progress and end markers. Every field has a default, so
 * kotlinx.serialization treats it as optional and fills in empty values when it is missing from
 * the input. PlaybackInfo adds a check for server-side ad insertion.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

@Serializable
data class PlaybackDescriptor(
    val playbackInfo: PlaybackInfo = PlaybackInfo(),
    val refs: Refs = Refs(),
    val watched: Watched = Watched(),
    val markers: Markers = Markers(),
    val events: Events = Events(),
) {
    @Serializable
    data class PlaybackInfo(
        val videoStreams: List<VideoStream> = emptyList(),
        val audioTracks: List<AudioTrack> = emptyList(),
        val subtitles: List<Subtitle> = emptyList(),
        val advertisements: List<Advertisement> = emptyList(),
    ) {
        companion object {
            /**
             * True if any ad is Google IMA DAI or a generic ad with this bundle identifier; an
             * empty list gives false.
             */
            fun List<Advertisement>.isServerSideAdInsertion(): Boolean = this.any {
                it is AdvertisementGoogleImaDai ||
                        (it is AdvertisementGeneric && it.generic.bundleIdentifier == "tv.accedo.brightcove.ssai")
            }
        }
    }

    @Serializable
    data class Refs(
        val self: String = "",
        val next: String = "",
        val beacon: String = "",
        val interrupt: String = "",
        val resume: String = ""
    )

    @Serializable
    data class Watched(
        val date: String = "",
        val progress: Progress = Progress(),
    ) {
        @Serializable
        data class Progress(
            val percentage: Int = 0,
            val seconds: Int = 0,
            val finished: Boolean = false
        )
    }

    /**
     * fullyWatched is nullable, so an absent value stays distinct from zero, unlike end, which
     * defaults to 0.
     */
    @Serializable
    data class Markers(
        val end: Int = 0,
        val fullyWatched: Int? = null
    )
}
