/*
 * Serializable theme holding a string-to-string image map, empty when the input omits it.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class S3Theme(
    val image: Map<String, String> = mapOf()
)
