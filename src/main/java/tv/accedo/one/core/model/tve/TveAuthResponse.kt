/*
 * Holds only a required _meta value; decoding fails when it is absent.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.Serializable

@Serializable
data class TveAuthResponse(
    val _meta: Meta,
)
