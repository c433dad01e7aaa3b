package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

/**
 * NoPaginationCompactObject
 *
 * Compact reference to an object with its watched state; every field has a default.
 */
@Serializable
data class NoPaginationCompactObject(
    val objectId: String = "",
    val objectType: String = "",
    val watched: PlaybackDescriptor.Watched = PlaybackDescriptor.Watched()
)
