package app.dynamicui

import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PaginatedResponse

/**
 * The items of this page that still fit under [maxItems], counting the items of the earlier pages
 * (page size × (page − 1)). For example, page 3 of size 20 with maxItems 50 gives its first 10.
 */
fun PaginatedResponse.takeItemsUpTo(maxItems: Int): List<ContentItem> {
    val itemsBefore = (pageInfo.page - 1).coerceAtLeast(0).toLong() * pageInfo.pageSize
    val room = (maxItems - itemsBefore).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
    return data.take(room)
}

/**
 * True when the backend has a next page and the items up to the end of this page stay below
 * [maxItems].
 */
fun PaginatedResponse.canLoadMore(maxItems: Int): Boolean =
    pageInfo.hasMore && pageInfo.page.toLong() * pageInfo.pageSize < maxItems
