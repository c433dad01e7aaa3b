/*
 * Serializable list of compact objects; data defaults to empty when absent.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

@Serializable
data class CompactResponse(
    val data: List<NoPaginationCompactObject> = emptyList()
)
