/*
 * Models event data read from the JSON key content.playback.progress.
 */
package tv.accedo.one.core.model.content

import app.extensions.AnySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Map values of any type go through AnySerializer, and a missing key leaves the map null.
 */
@Serializable
data class Events(
    @SerialName("content.playback.progress")
    val contentPlaybackProgress: Map<String, @Serializable(with = AnySerializer::class) Any>? = null
)
