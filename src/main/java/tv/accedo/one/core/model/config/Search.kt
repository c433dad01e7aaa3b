/*
 * Holds search configuration as a kotlinx-serializable tree: an on/off flag, a key, and properties
 * naming a results page and a set of global-search strings. Every field has a default, so input
 * that leaves a field out still decodes.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Search(
    val enabled: Boolean = false,
    val key: String = "",
    val properties: Properties = Properties(),
) {
    @Serializable
    data class Properties(
        val searchResultsPageId: String = "",
        val globalSearch: GlobalSearch = GlobalSearch(),
    ) {
        /**
         * Each of these strings defaults to empty.
         */
        @Serializable
        data class GlobalSearch(
            val itemId: String = "",
            val itemTitle: String = "",
            val itemDescription: String = "",
            val itemImage: String = "",
            val itemSubType: String = "",
            val itemDuration: String = "",
            val itemReleaseDate: String = "",
        )
    }
}
