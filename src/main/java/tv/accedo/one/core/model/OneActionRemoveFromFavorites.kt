/*
 * Represents a remove-from-favorites action, tagged "REMOVE_FROM_FAVORITES" when serialized, whose
 * only payload is a FavoritesParameters. Parceling passes straight through to that object:
 * writeToParcel writes its fields with no wrapper, and CREATOR reads them back through the
 * parcelize creator for FavoritesParameters.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("REMOVE_FROM_FAVORITES")
@Keep
data class OneActionRemoveFromFavorites constructor(
    val parameters: FavoritesParameters
): OneAction() {

    companion object {

        /**
         * Passes the item id and type to FavoritesParameters by position, id first.
         */
        fun instance(itemId: String, itemType: String): OneActionRemoveFromFavorites {
            return OneActionRemoveFromFavorites(FavoritesParameters(itemId, itemType))
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OneActionRemoveFromFavorites> =
            object : Parcelable.Creator<OneActionRemoveFromFavorites> {
                override fun createFromParcel(parcel: Parcel): OneActionRemoveFromFavorites {
                    // Reads the raw fields rather than using readParcelable, because writeToParcel
                    // writes no class name or null marker before them.
                    return OneActionRemoveFromFavorites(
                        parcelableCreator<FavoritesParameters>().createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<OneActionRemoveFromFavorites?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        parameters.writeToParcel(dest, flags)
    }
}
