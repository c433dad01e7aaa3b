package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Season and episode numbers used when searching for an item;
 * both are left at 0 when not needed.
 */
@Serializable
@Parcelize
data class ItemSearchParams(
    val season: Int = 0,
    val episode: Int = 0
) : Parcelable
