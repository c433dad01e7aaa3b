/*
 * Represents a purchase action, tagged "PURCHASE" when serialized, carrying an optional item id
 * and optional entitlement tags. Both are written to an Android Parcel, and CREATOR reads them
 * back in the same order.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("PURCHASE")
@Keep
data class OneActionPurchase constructor(
    val itemId: String? = null,
    val entitlementTags: Array<String>? = null
) : OneAction() {

    companion object {

        fun instance(itemId: String? = null, entitlementTags: Array<String>? = null): OneActionPurchase {
            return OneActionPurchase(itemId = itemId, entitlementTags = entitlementTags)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OneActionPurchase> = object : Parcelable.Creator<OneActionPurchase> {
            override fun createFromParcel(parcel: Parcel): OneActionPurchase {
                // Reads in the order writeToParcel writes, the string first and then the array. A
                // null array written there comes back as null.
                return OneActionPurchase(parcel.readString(), parcel.createStringArray())
            }

            override fun newArray(size: Int): Array<OneActionPurchase?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        // Must stay second so it lines up with createStringArray in CREATOR.
        dest.writeStringArray(entitlementTags)
    }
}
