/*
 * Models a serializable advertisement variant with a label, optional string extras and a bundle
 * identifier, all defaulting when missing.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GENERIC is the serial name that selects this class when an Advertisement is decoded
 * polymorphically.
 */
@Serializable
@SerialName("GENERIC")
data class AdvertisementGeneric(
    override val label: String = "",
    val extras: Extras = Extras(),
    val generic: Generic = Generic(),
) : Advertisement() {
    /**
     * Fields default to null, so absent keys decode without error.
     */
    @Serializable
    data class Extras(
        val accountId: String? = null,
        val adConfigId: String? = null,
        val livePlaybackToken: String? = null,
        val videoId: String? = null,
        val playerId: String? = null,
        val playerPolicyKey: String? = null,
    )

    @Serializable
    data class Generic(
        val bundleIdentifier: String = "",
    )

    companion object {
        const val BUNDLE_BRIGHTCOVE = "tv.accedo.brightcove.ssai"
    }
}
