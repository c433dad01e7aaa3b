/*
 * Models one page of content results decoded with kotlinx.serialization: metadata, a collection
 * item, the page's items and paging details.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON with absent keys still decodes.
 */
@Serializable
data class PaginatedResponse(@SerialName("_meta")
                             val meta: Meta = Meta(),
                             @Serializable(with = ContentItemSerializer::class)
                             val collection: ContentItem = ContentItem(),
                             val data: List<@Serializable(with = ContentItemSerializer::class) ContentItem> = emptyList(),
                             val pageInfo: PageInfo = PageInfo()
)
