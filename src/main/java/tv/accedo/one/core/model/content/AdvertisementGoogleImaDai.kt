/*
 * Describes a Google IMA DAI advertisement entry decoded with kotlinx.serialization as one
 * Advertisement subtype, with every field defaulted so missing keys still decode. Its Extras
 * accepts pause-screen settings either as a nested taglessRequests object or as flat slash-named
 * string keys, and merges them into one TaglessRequests on first access.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GOOGLE_IMA_DAI is the serial name that selects this subtype when an Advertisement is decoded.
 */
@Serializable
@SerialName("GOOGLE_IMA_DAI")
data class AdvertisementGoogleImaDai(
    @SerialName("label")
    override val label: String =  "",
    val extras: Extras = Extras(),
    val googleImaDai: GoogleImaDai = GoogleImaDai(),
    ) : Advertisement() {

    @Serializable
    data class TaglessRequests(
        val pauseAdScreen: PauseScreen? = null
    )

    @Serializable
    data class PauseScreen(
        val enabled: Boolean = false,
        val showAfterSeconds: Long = 0L,
        val url: String? = null
    )

    @Serializable
    data class GoogleImaDai(
        val live: Boolean = false,
        val cmsId: String = "",
        val videoId: String = "",
        val apiKey: String = "",
        val assetKey: String = "",
        val adTagParameters: Map<String, String> = mapOf(),
        val drms: List<VideoStream.Drm> = listOf(),
        val streamTypes: List<String> = listOf("HLS")
    )

    @Serializable
    data class Extras(
        @SerialName("taglessRequests/pauseScreen/url")
        private val _pauseScreenTaglessUrl: String? = null,
        @SerialName("taglessRequests/pauseScreen/showAfterSeconds")
        private val _pauseScreenShowAfterSeconds: String = "0",
        @SerialName("taglessRequests/pauseScreen/enabled")
        private val _pauseScreenEnabled: String = "false",
        @SerialName("taglessRequests")
        private val _taglessRequests: TaglessRequests? = null,
    ) {
        // Falls back to the flat pause screen keys when no nested tagless requests were given
        val taglessRequests: TaglessRequests by lazy {
            // A nested object wins even when flat keys are also present; enabled is true only for
            // the exact string true, and an unparsable delay such as 5s becomes 0.
            _taglessRequests ?: PauseScreen(
                enabled = _pauseScreenEnabled == "true",
                showAfterSeconds = try { _pauseScreenShowAfterSeconds.toLong() } catch (e: Exception) { 0 },
                url = _pauseScreenTaglessUrl
            ).let { TaglessRequests(it) }
        }
    }
}
