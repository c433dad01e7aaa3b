package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

/**
 * Page info
 *
 *
 * Data class to hold the paging information on pagination
 */
@Serializable
data class PageInfo(
    val hasMore: Boolean = false,
    val page: Int = 1,
    val pageSize: Int = 20,
    val total: Int = 0
)
