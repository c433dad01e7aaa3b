/*
 * Serializable watch-history settings with nested Properties; every field has a default, so
 * partial JSON decodes, and a missing properties object becomes a default Properties instance.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class WatchHistory(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: Properties = Properties(),
) {
    @Serializable
    data class Properties(
        val watchHistoryPageId: String = "",
        val playbackProgressUpdateInterval: Int = 15,
    )
}
