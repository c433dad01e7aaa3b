/*
 * Wraps one ContentItem, decoded by ContentItemSerializer, under the data field.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

/**
 * An absent data field yields a default ContentItem.
 */
@Serializable
data class ItemReponse(
    @Serializable(with = ContentItemSerializer::class)
    val data: ContentItem = ContentItem()
)
