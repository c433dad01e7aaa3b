/*
 * Serializable pair of an id and a TvMenu; a missing tv field becomes TvMenu().
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class MenuConfig(
    val id: String = "",
    val tv: TvMenu = TvMenu()
)
