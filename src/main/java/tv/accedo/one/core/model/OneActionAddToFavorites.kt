package tv.accedo.one.core.model

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Indicates that the item in question should be added to the `Favorites`.
 * @property parameters Contains the parameters of the request for the `Favorites` system.
 *
 * @see OneAction
 */
@Serializable
@SerialName("ADD_TO_FAVORITES")
@Parcelize
data class OneActionAddToFavorites(
    val parameters: FavoritesParameters
) : OneAction() {

    /**
     * When serialized, this action is tagged with kind "ADD_TO_FAVORITES" and nests the item ID
     * and type under parameters. The factory spares callers from building FavoritesParameters
     * themselves.
     */
    companion object {
        /**
         * Creates an instance of request that specifies the given item should be added to the
         * `Favorites`.
         *
         * @param itemId The ID of the item.
         * @param itemType The kind of item represented by this instance.
         *
         * @return An instance of [OneActionAddToFavorites] with the given
         * parameters properly filled out.
         */
        fun instance(itemId: String, itemType: String) = OneActionAddToFavorites(
            parameters = FavoritesParameters(itemId = itemId, itemType = itemType),
        )
    }
}
