package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model represent metadata for restore purchase action.
 *
 * @constructor Create empty One action restore purchase
 * @see Parcelable
 * @see OneAction
 */
@Serializable
@SerialName("RESTORE_PURCHASE")
class OneActionRestorePurchase(): OneAction(), Parcelable {
    /**
     * @suppress
     */
    override fun describeContents(): Int = 0
    /**
     * @suppress
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // just a serializable
        out.writeInt(1)
    }

    /**
     * @suppress
     */
    companion object {
        /**
         * Instance
         */
        fun instance(): OneActionRestorePurchase = OneActionRestorePurchase()

        /**
         * @suppress
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OneActionRestorePurchase> = object: Parcelable.Creator<OneActionRestorePurchase> {
            // Reads back the single placeholder int from writeToParcel so the parcel is left
            // positioned after this object. The action has no state, so a fresh instance is
            // returned.
            override fun createFromParcel(parcel: Parcel): OneActionRestorePurchase {
                // just a serializable, nothing to parcel out
                parcel.readInt()
                return OneActionRestorePurchase()
            }

            // The platform uses this when unparcelling arrays; every slot starts as null.
            override fun newArray(size: Int): Array<OneActionRestorePurchase?> {
                return arrayOfNulls(size)
            }
        }
    }
}
