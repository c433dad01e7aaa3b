/*
 * Serializable menu with an id and a list of items; missing fields decode empty.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Menu(
    val id: String = "",
    val items: List<MenuItem> = emptyList()
)
