package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Parameters used to identify a favorite.
 *
 * @param itemId          The item id
 * @param itemType          The item type
 */
@Serializable
@Parcelize
data class FavoritesParameters(val itemId: String, val itemType: String): Parcelable
