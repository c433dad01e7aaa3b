/*
 * Serializable holder of one required string; decoding fails without pathHash, which has no
 * default.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Bootstrap(
    val pathHash: String,
)
