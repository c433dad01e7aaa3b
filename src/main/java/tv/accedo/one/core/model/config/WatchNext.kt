/*
 * Holds a serializable watch-next setting: an enabled flag that is off by default, a key, and a
 * Properties set of item-field mappings. Every field has a default, so kotlinx decoding fills in
 * any key missing from the input.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class WatchNext(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: Properties = Properties(),
) {
    /**
     * Most defaults are double-brace templates over item paths, while posterImage, rating and
     * genre are bare paths with no braces.
     */
    @Serializable
    data class Properties(
        val itemId: String = "{{item.id}}",
        val title: String = "{{item.title}}",
        val description: String = "{{item.shortDescription}}",
        val subType: String = "{{item.subtype}}",
        val duration: String = "{{item.video.duration}}",
        val posterImage: String = "item.images.still.wide",
        val releaseDate: String = "{{item.releaseDate}}",
        val rating: String = "item.video.parentalRatings",
        val genre: String = "item.genres",
        val seriesId: String = "{{item.tvShow.id}}",
        val seriesName: String = "{{item.tvShow.title}}",
        val seasonId: String = "{{item.tvShowSeason.id}}",
        val seasonTitle: String = "{{item.tvShowSeason.title}}",
        val seasonNumber: String = "{{item.tvShowSeason.season.number}}",
        val next: String = "{{item.refs.next}}",
    )
}
