/*
 * Holds API settings, where pageSize defaults to 20 when the decoded data omits it.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ApiConfiguration(
    val pageSize: Int = 20,
)
