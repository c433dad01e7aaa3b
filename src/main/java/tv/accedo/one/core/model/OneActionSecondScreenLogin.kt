package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model represent metadata for second screen action.
 *
 * @constructor Create empty One action second screen login
 * @see Parcelable
 * @see OneAction
 * @see OneActionAuthenticate
 */
@Serializable
@SerialName("SECOND_SCREEN_LOGIN")
class OneActionSecondScreenLogin(): OneAction(), OneActionAuthenticate, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes one placeholder int although there is no state. createFromParcel reads it back, so
     * both sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // nothing to prcel, just a serialiazble
        out.writeInt(1)
    }

    /**
     * @suppress
     */
    companion object {
        /**
         * @suppress
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OneActionSecondScreenLogin> = object: Parcelable.Creator<OneActionSecondScreenLogin> {
            override fun createFromParcel(parcel: Parcel): OneActionSecondScreenLogin {
                // Discards the placeholder int so the parcel position matches what writeToParcel
                // wrote.
                parcel.readInt()
                // nothing to parcel out, just a serialisable
                return OneActionSecondScreenLogin()
            }

            override fun newArray(size: Int): Array<OneActionSecondScreenLogin?> {
                return arrayOfNulls(size)
            }
        }

        fun instance(): OneActionSecondScreenLogin = OneActionSecondScreenLogin()
    }
}
